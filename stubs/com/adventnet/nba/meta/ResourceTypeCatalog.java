/*
 * Stand-in for the NBA engine's ResourceTypeCatalog. Resource types, by id and name.
 */
package com.adventnet.nba.meta;

public class ResourceTypeCatalog extends NameCatalog
{
	private static final ResourceTypeCatalog one = new ResourceTypeCatalog();

	private ResourceTypeCatalog()
	{
		super("ResourceType");
	}

	public static ResourceTypeCatalog getInstance()
	{
		return one;
	}
}

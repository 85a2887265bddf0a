/*
 * Stand-in for the NBA engine's ResourceContextCatalog: contexts from table NbaResourceContext
 * (ID, NAME, RTYPE the resource type's name).
 */
package com.adventnet.nba.meta;

import com.adventnet.persistence.Row;

public class ResourceContextCatalog extends NbaCatalog<ResourceContext>
{
	private static final ResourceContextCatalog one = new ResourceContextCatalog();

	private ResourceContextCatalog()
	{
		super("NbaResourceContext", null);
	}

	public static ResourceContextCatalog getInstance()
	{
		return one;
	}

	protected ResourceContext build(Row row)
	{
		return new ResourceContext(ResourceTypeCatalog.getInstance().getId((String) row.get("RTYPE")));
	}
}

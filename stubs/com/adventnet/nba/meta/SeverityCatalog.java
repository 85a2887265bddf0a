/*
 * Stand-in for the NBA engine's SeverityCatalog. Severities, by id and name.
 */
package com.adventnet.nba.meta;

public class SeverityCatalog extends NameCatalog
{
	private static final SeverityCatalog one = new SeverityCatalog();

	private SeverityCatalog()
	{
		super("Severity");
	}

	public static SeverityCatalog getInstance()
	{
		return one;
	}
}

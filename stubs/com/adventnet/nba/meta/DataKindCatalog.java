/*
 * Stand-in for the NBA engine's DataKindCatalog. Kinds of events, by id and name.
 */
package com.adventnet.nba.meta;

public class DataKindCatalog extends NameCatalog
{
	private static final DataKindCatalog one = new DataKindCatalog();

	private DataKindCatalog()
	{
		super("DataKind");
	}

	public static DataKindCatalog getInstance()
	{
		return one;
	}
}

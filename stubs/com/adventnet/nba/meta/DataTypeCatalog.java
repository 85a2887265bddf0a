/*
 * Stand-in for the NBA engine's DataTypeCatalog. Data types of fields, by id and name.
 */
package com.adventnet.nba.meta;

public class DataTypeCatalog extends NameCatalog
{
	private static final DataTypeCatalog one = new DataTypeCatalog();

	private DataTypeCatalog()
	{
		super("DataType");
	}

	public static DataTypeCatalog getInstance()
	{
		return one;
	}
}

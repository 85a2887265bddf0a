/*
 * Stand-in for the NBA engine's DataCtgyCatalog. Data categories (LogRecord, Aggregate), by id and name.
 */
package com.adventnet.nba.meta;

public class DataCtgyCatalog extends NameCatalog
{
	private static final DataCtgyCatalog one = new DataCtgyCatalog();

	private DataCtgyCatalog()
	{
		super("DataCtgy");
	}

	public static DataCtgyCatalog getInstance()
	{
		return one;
	}
}

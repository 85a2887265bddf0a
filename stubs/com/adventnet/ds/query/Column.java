/*
 * Stand-in for the persistence framework's query Column: a table (or null) and a column name.
 */
package com.adventnet.ds.query;

public class Column
{
	private final String table;
	private final String name;

	public Column(String table, String name)
	{
		this.table = table;
		this.name = name;
	}

	public String getTableAlias()
	{
		return table;
	}

	public String getColumnName()
	{
		return name;
	}
}

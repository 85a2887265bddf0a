/*
 * Stand-in for the persistence framework's query Column: a table (or null) and a column name.
 */
package com.adventnet.ds.query;

public class Column
{
	private final String name;

	public Column(String table, String name)
	{
		this.name = name;
	}

	public String getColumnName()
	{
		return name;
	}
}

/*
 * Stand-in for the persistence framework's query Table.
 */
package com.adventnet.ds.query;

public class Table
{
	private final String name;

	public Table(String name)
	{
		this.name = name;
	}

	public String getTableName()
	{
		return name;
	}
}

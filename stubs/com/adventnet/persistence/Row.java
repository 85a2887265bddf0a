/*
 * Stand-in for the persistence framework's Row: one table row as column name to value.
 */
package com.adventnet.persistence;

import java.util.LinkedHashMap;

public class Row
{
	private final String table;
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public Row(String table)
	{
		this.table = table;
	}

	public void set(String column, Object value)
	{
		values.put(column, value);
	}

	public Object get(String column)
	{
		return values.get(column);
	}

	public String getTableName()
	{
		return table;
	}

	public String toString()
	{
		return table + values;
	}
}

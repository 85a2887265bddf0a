/*
 * Stand-in for the persistence framework's query Criteria: column, value and comparator
 * (0 = equals, the only one the stand-in persistence runs).
 */
package com.adventnet.ds.query;

public class Criteria
{
	private final Column column;
	private final Object value;
	private final int comparator;

	public Criteria(Column column, Object value, int comparator)
	{
		this.column = column;
		this.value = value;
		this.comparator = comparator;
	}

	public Column getColumn()
	{
		return column;
	}

	public Object getValue()
	{
		return value;
	}

	public int getComparator()
	{
		return comparator;
	}
}

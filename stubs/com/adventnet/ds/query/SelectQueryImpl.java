/*
 * Stand-in for the persistence framework's SelectQueryImpl: one table and at most one criteria;
 * every column is selected.
 */
package com.adventnet.ds.query;

public class SelectQueryImpl implements SelectQuery
{
	private final Table table;
	private Criteria criteria = null;

	public SelectQueryImpl(Table table)
	{
		this.table = table;
	}

	public void addSelectColumn(Column column)
	{
	}

	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	public Table getTable()
	{
		return table;
	}

	public Criteria getCriteria()
	{
		return criteria;
	}
}

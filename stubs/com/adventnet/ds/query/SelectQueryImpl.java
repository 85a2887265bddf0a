/*
 * Stand-in for the persistence framework's SelectQueryImpl: one table, its columns and at most
 * one criteria.
 */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery
{
	private final Table table;
	private final List<Column> columns = new ArrayList<Column>();
	private Criteria criteria = null;

	public SelectQueryImpl(Table table)
	{
		this.table = table;
	}

	public void addSelectColumn(Column column)
	{
		columns.add(column);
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

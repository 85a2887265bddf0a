/*
 * Stand-in for the persistence framework's SelectQuery.
 */
package com.adventnet.ds.query;

public interface SelectQuery
{
	void addSelectColumn(Column column);

	void setCriteria(Criteria criteria);

	Table getTable();

	Criteria getCriteria();
}

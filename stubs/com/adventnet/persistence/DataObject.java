/*
 * Stand-in for the persistence framework's DataObject: the rows a query returned, by table.
 */
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataObject
{
	private final List<Row> rows = new ArrayList<Row>();

	public void addRow(Row row)
	{
		rows.add(row);
	}

	public Iterator getRows(String table)
	{
		List<Row> selected = new ArrayList<Row>();
		for (Row row : rows)
			if (row.getTableName().equalsIgnoreCase(table))
				selected.add(row);
		return selected.iterator();
	}
}

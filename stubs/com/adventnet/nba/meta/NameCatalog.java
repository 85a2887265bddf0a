/*
 * Stand-in for the NBA engine's plain id/name catalogs: they share the table NbaName, each
 * reading the rows of its own KIND.
 */
package com.adventnet.nba.meta;

import com.adventnet.persistence.Row;

public class NameCatalog extends NbaCatalog<String>
{
	protected NameCatalog(String kind)
	{
		super("NbaName", kind);
	}

	protected String build(Row row)
	{
		return (String) row.get("NAME");
	}
}

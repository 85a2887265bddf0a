/*
 * Stand-in for the NBA engine's FormatCatalog: formats from table NbaFormat (ID, NAME,
 * TRANSLATELET).
 */
package com.adventnet.nba.meta;

import com.adventnet.persistence.Row;

public class FormatCatalog extends NbaCatalog<Format>
{
	private static final FormatCatalog one = new FormatCatalog();

	private FormatCatalog()
	{
		super("NbaFormat", null);
	}

	public static FormatCatalog getInstance()
	{
		return one;
	}

	protected Format build(Row row)
	{
		return new Format((Integer) row.get("ID"), (String) row.get("NAME"), (String) row.get("TRANSLATELET"));
	}

	public Format[] getList()
	{
		return values().toArray(new Format[0]);
	}
}

/*
 * Stand-in for the NBA engine's ParameterSet: the parameters of one stream, from table
 * NbaParameter (ID, KIND the stream's name, NAME, VAL the value).
 */
package com.adventnet.nba.meta;

import com.adventnet.persistence.Row;

public class ParameterSet extends NbaCatalog<Parameter>
{
	public ParameterSet(String owner)
	{
		super("NbaParameter", owner);
	}

	protected Parameter build(Row row)
	{
		return new Parameter((String) row.get("NAME"), (String) row.get("VAL"));
	}

	public String toString()
	{
		return values().toString();
	}
}

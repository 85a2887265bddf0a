/*
 * Stand-in for the NBA engine's Stream: its id, name, output fields, parameters and
 * rationalizelet.
 */
package com.adventnet.nba.meta;

import com.adventnet.nba.engine.Rationalizelet;

public class Stream
{
	private final Integer id;
	private final String name;
	private final Integer[] fieldList;
	private final ParameterSet parameters;
	private final Rationalizelet rationalizelet;

	public Stream(Integer id, String name, Integer[] fieldList, Rationalizelet rationalizelet)
	{
		this.id = id;
		this.name = name;
		this.fieldList = fieldList;
		this.parameters = new ParameterSet(name);
		this.rationalizelet = rationalizelet;
	}

	public Integer getId() { return id; }
	public Integer[] getFieldList() { return fieldList; }
	public ParameterSet getParameterSet() { return parameters; }
	/** The stream's rationalizelet, or null. */
	public Rationalizelet getRationalizelet() { return rationalizelet; }

	public String toString()
	{
		return "<Stream id=\"" + id + "\" name=\"" + name + "\" fields=\"" + fieldList.length
			+ "\" rationalizelet=\"" + (rationalizelet == null ? null : rationalizelet.getClass().getSimpleName()) + "\"/>";
	}
}

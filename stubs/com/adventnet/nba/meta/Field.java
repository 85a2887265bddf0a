/*
 * Stand-in for the NBA engine's Field: a field's id, name, data type and formatizer.
 */
package com.adventnet.nba.meta;

public class Field
{
	private final Integer id;
	private final String name;
	private final Integer type;
	private final Formatizer formatizer;

	public Field(Integer id, String name, Integer type, Formatizer formatizer)
	{
		this.id = id;
		this.name = name;
		this.type = type;
		this.formatizer = formatizer;
	}

	public Integer getId() { return id; }
	public String getName() { return name; }
	/** A DataTypeCatalog id. */
	public Integer getType() { return type; }
	/** The formatizer that renders this field's values, or null. */
	public Formatizer getFormatizer() { return formatizer; }
}

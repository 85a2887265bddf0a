/*
 * Stand-in for the NBA engine's Format: an input format, named after its stream, and the class
 * of the translatelet that reads it.
 */
package com.adventnet.nba.meta;

public class Format
{
	private final int id;
	private final String name;
	private final String translatelet;

	public Format(int id, String name, String translatelet)
	{
		this.id = id;
		this.name = name;
		this.translatelet = translatelet;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public String getTranslatelet() { return translatelet; }
}

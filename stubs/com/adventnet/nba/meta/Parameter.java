/*
 * Stand-in for the NBA engine's Parameter: a named setting's value.
 */
package com.adventnet.nba.meta;

public class Parameter
{
	private final String name;
	private final String value;

	public Parameter(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getValue() { return value; }

	public String toString()
	{
		return name + "=" + value;
	}
}

/*
 * Stand-in for the NBA engine's ParameterCatalog: the global parameters (KIND 'Global' in table
 * NbaParameter).
 */
package com.adventnet.nba.meta;

public class ParameterCatalog extends ParameterSet
{
	private static final ParameterCatalog one = new ParameterCatalog();

	private ParameterCatalog()
	{
		super("Global");
	}

	public static ParameterCatalog getInstance()
	{
		return one;
	}
}

/*
 * Stand-in for the NBA engine's ProblemClassCatalog. Problem classes, by id and name.
 */
package com.adventnet.nba.meta;

public class ProblemClassCatalog extends NameCatalog
{
	private static final ProblemClassCatalog one = new ProblemClassCatalog();

	private ProblemClassCatalog()
	{
		super("ProblemClass");
	}

	public static ProblemClassCatalog getInstance()
	{
		return one;
	}
}

/*
 * Stand-in for the NBA engine's WorkLoadCatalog: the stand-in engine schedules no work loads, so
 * it is always empty and, like the project's catalogs, prints as null.
 */
package com.adventnet.nba.meta;

public class WorkLoadCatalog
{
	private static final WorkLoadCatalog one = new WorkLoadCatalog();

	public static WorkLoadCatalog getInstance()
	{
		return one;
	}

	public String toString()
	{
		return null;
	}
}

/*
 * Stand-in for the NBA engine's FlowEventDataMgmtTask: only its counters, which the stand-in engine never moves.
 */
package com.adventnet.nba.engine;

public class FlowEventDataMgmtTask
{
	public static long runs = 0;
	public static long laston = 0;
}

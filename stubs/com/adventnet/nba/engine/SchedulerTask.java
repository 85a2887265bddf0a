/*
 * Stand-in for the NBA engine's SchedulerTask: only its counters, which the stand-in engine never moves.
 */
package com.adventnet.nba.engine;

public class SchedulerTask
{
	public static long runs = 0;
}

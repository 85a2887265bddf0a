/*
 * Stand-in for the NBA engine's ProcessTask: only its counters, which the stand-in engine never moves.
 */
package com.adventnet.nba.engine;

public class ProcessTask
{
	public static long runs = 0;
	public static long laston = 0;
	public static long skips = 0;
}

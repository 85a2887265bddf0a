/*
 * Stand-in for the NBA engine's GenLedger: only its counters, which the stand-in engine never moves.
 */
package com.adventnet.nba.engine;

public class GenLedger
{
	public static long isdropekeys = 0;
}

/*
 * Stand-in for the NBA engine's RecordCache: the stand-in engine keeps no records, so it stays
 * empty and its counters stay 0.
 */
package com.adventnet.nba.store;

public class RecordCache
{
	public static long rkeyinserts = 0, rkeyupdates = 0, rkeydeletes = 0, rkeyclears = 0, rkeyoverflows = 0, rkeylaston = 0;
	public static long recdinserts = 0, recdupdates = 0, recddeletes = 0, recdclears = 0, recdoverflows = 0, recdlaston = 0;
	public static long recdsprocessed = 0, recdsskipped = 0, recdsinserted = 0, recdsdropped = 0;

	public int size() { return 0; }
	public int records() { return 0; }
	public boolean isEmpty() { return true; }

	public String toString()
	{
		return "<RecordCache keys=\"0\" records=\"0\"/>";
	}
}

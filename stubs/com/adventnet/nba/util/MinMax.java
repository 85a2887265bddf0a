/*
 * Stand-in for the NBA engine's MinMax: the smallest and largest value it has been set to.
 */
package com.adventnet.nba.util;

public class MinMax
{
	private long min = Long.MAX_VALUE;
	private long max = Long.MIN_VALUE;

	public void set(long value)
	{
		min = Math.min(min, value);
		max = Math.max(max, value);
	}

	public long getMin() { return min; }
	public long getMax() { return max; }

	public String toString()
	{
		return min + ".." + max;
	}
}

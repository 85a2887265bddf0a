/*
 * Stand-in for the NBA engine's XLong: a mutable long.
 */
package com.adventnet.nba.util;

public class XLong
{
	private long value = 0;

	public long getlong() { return value; }
	public void setlong(long value) { this.value = value; }

	public String toString()
	{
		return String.valueOf(value);
	}
}

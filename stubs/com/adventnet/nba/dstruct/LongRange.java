/*
 * Stand-in for the NBA engine's LongRange: a start and an end.
 */
package com.adventnet.nba.dstruct;

public class LongRange
{
	private long start;
	private long end;

	public long getStart() { return start; }
	public void setStart(long start) { this.start = start; }
	public long getEnd() { return end; }
	public void setEnd(long end) { this.end = end; }
}

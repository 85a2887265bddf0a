/*
 * Stand-in for the NBA engine's LogSequence: when a log occurred and its sequence number.
 */
package com.adventnet.nba.data;

public class LogSequence
{
	private long firston;
	private long seqno;

	public void setFirstOn(long firston) { this.firston = firston; }
	public long getFirstOn() { return firston; }
	public void setSeqNo(long seqno) { this.seqno = seqno; }
	public long getSeqNo() { return seqno; }

	public String toString()
	{
		return "<LogSequence firston=\"" + firston + "\" seqno=\"" + seqno + "\"/>";
	}
}

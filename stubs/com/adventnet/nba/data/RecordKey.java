/*
 * Stand-in for the NBA engine's RecordKey: the stream a record belongs to.
 */
package com.adventnet.nba.data;

import java.util.Objects;

public class RecordKey
{
	private final Integer stream;

	public RecordKey(Integer stream)
	{
		this.stream = stream;
	}

	public Integer getStream()
	{
		return stream;
	}

	public boolean equals(Object o)
	{
		return o instanceof RecordKey && Objects.equals(stream, ((RecordKey) o).stream);
	}

	public int hashCode()
	{
		return Objects.hashCode(stream);
	}
}

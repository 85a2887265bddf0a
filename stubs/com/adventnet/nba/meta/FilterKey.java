/*
 * Stand-in for the NBA engine's FilterKey: a filter type and the stream it applies to.
 */
package com.adventnet.nba.meta;

import java.util.Objects;

public class FilterKey
{
	private final Integer type;
	private final Integer stream;

	public FilterKey(Integer type, Integer stream)
	{
		this.type = type;
		this.stream = stream;
	}

	public boolean equals(Object o)
	{
		return o instanceof FilterKey && Objects.equals(type, ((FilterKey) o).type)
			&& Objects.equals(stream, ((FilterKey) o).stream);
	}

	public int hashCode()
	{
		return Objects.hash(type, stream);
	}
}

/*
 * Stand-in for the NBA engine's resource context: a named way of finding an event's resource,
 * and the type of resource it gives.
 */
package com.adventnet.nba.meta;

public class ResourceContext
{
	private final Integer type;

	public ResourceContext(Integer type)
	{
		this.type = type;
	}

	/** A ResourceTypeCatalog id. */
	public Integer getType() { return type; }
}

/*
 * Stand-in for the NBA engine's resource context: a named way of finding an event's resource,
 * and the type of resource it gives.
 */
package com.adventnet.nba.meta;

public class ResourceContext
{
	private final Integer id;
	private final String name;
	private final Integer type;

	public ResourceContext(Integer id, String name, Integer type)
	{
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public Integer getId() { return id; }
	public String getName() { return name; }
	/** A ResourceTypeCatalog id. */
	public Integer getType() { return type; }
}

/*
 * Stand-in for the NBA engine's Problem: name, class, severity and state (1 = enabled).
 */
package com.adventnet.nba.meta;

public class Problem
{
	private final String name;
	private final Integer cls;
	private final Integer severity;
	private final Integer state;

	public Problem(String name, Integer cls, Integer severity, Integer state)
	{
		this.name = name;
		this.cls = cls;
		this.severity = severity;
		this.state = state;
	}

	public String getName() { return name; }
	/** A ProblemClassCatalog id. */
	public Integer getCls() { return cls; }
	/** A SeverityCatalog id, or null. */
	public Integer getSeverity() { return severity; }
	public Integer getState() { return state; }
}

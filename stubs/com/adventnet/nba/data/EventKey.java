/*
 * Stand-in for the NBA engine's EventKey: stream, resource and the rule (id and name, may be
 * null) that events are kept by. Keys are equal when all four are.
 */
package com.adventnet.nba.data;

import java.util.Objects;

public class EventKey
{
	private final Integer stream;
	private final Resource resource;
	private final Long ruleId;
	private final String ruleName;

	public EventKey(Integer stream, Resource resource, Long ruleId, String ruleName)
	{
		this.stream = stream;
		this.resource = resource;
		this.ruleId = ruleId;
		this.ruleName = ruleName;
	}

	public Integer getStream() { return stream; }
	public Long getRuleId() { return ruleId; }
	public String getRuleName() { return ruleName; }

	public boolean equals(Object o)
	{
		if (!(o instanceof EventKey))
			return false;
		EventKey k = (EventKey) o;
		return Objects.equals(stream, k.stream) && Objects.equals(resource, k.resource)
			&& Objects.equals(ruleId, k.ruleId) && Objects.equals(ruleName, k.ruleName);
	}

	public int hashCode()
	{
		return Objects.hash(stream, resource, ruleId, ruleName);
	}

	public String toString()
	{
		return "EventKey[stream=" + stream + ", resource=" + resource + ", rule=" + ruleId + " " + ruleName + "]";
	}
}

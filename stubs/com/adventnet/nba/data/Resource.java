/*
 * Stand-in for the NBA engine's Resource: a typed, named thing events are about, identified by
 * its type and big id.
 */
package com.adventnet.nba.data;

import java.math.BigInteger;

public class Resource
{
	private Integer type;
	private BigInteger bigid;
	private String name;

	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public BigInteger getBigId() { return bigid; }
	public void setBigId(BigInteger bigid) { this.bigid = bigid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String toString()
	{
		return name;
	}
}

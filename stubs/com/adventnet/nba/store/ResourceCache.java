/*
 * Stand-in for the NBA engine's ResourceCache: resources by type and big id, with counters of
 * what it does.
 */
package com.adventnet.nba.store;

import com.adventnet.nba.data.Resource;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.TreeMap;

public class ResourceCache
{
	public static long rsrcinserts = 0, rsrcupdates = 0, rsrcdeletes = 0, rsrcoverflows = 0, rsrclaston = 0;
	public static long rsrclears = 0;

	private final HashMap<Integer, TreeMap<BigInteger, Resource>> segments = new HashMap<Integer, TreeMap<BigInteger, Resource>>();

	/** The stored resource of the same type and big id, or null. */
	public synchronized Resource get(Resource rsc)
	{
		TreeMap<BigInteger, Resource> segment = segments.get(rsc.getType());
		return (segment == null || rsc.getBigId() == null) ? null : segment.get(rsc.getBigId());
	}

	synchronized void add(Resource rsc)
	{
		if (segments.computeIfAbsent(rsc.getType(), t -> new TreeMap<BigInteger, Resource>()).put(rsc.getBigId(), rsc) == null)
			rsrcinserts++;
		else
			rsrcupdates++;
		rsrclaston = System.currentTimeMillis();
	}

	/** Number of resources held. */
	public synchronized int segments()
	{
		int count = 0;
		for (TreeMap<BigInteger, Resource> segment : segments.values())
			count += segment.size();
		return count;
	}

	public synchronized boolean isEmpty() { return segments() == 0; }

	public synchronized String toString()
	{
		StringBuilder content = new StringBuilder("<ResourceCache resources=\"" + segments() + "\">\r\n");
		for (TreeMap<BigInteger, Resource> segment : segments.values())
			for (Resource r : segment.values())
				content.append("   <Resource type=\"" + r.getType() + "\" id=\"" + r.getBigId() + "\" name=\"" + r.getName() + "\"/>\r\n");
		return content.append("</ResourceCache>").toString();
	}
}

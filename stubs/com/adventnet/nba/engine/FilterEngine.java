/*
 * Stand-in for the NBA engine's FilterEngine: filters the host adds under a key, each matching
 * one field's value.
 */
package com.adventnet.nba.engine;

import com.adventnet.nba.data.Tuple;
import com.adventnet.nba.meta.FilterKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FilterEngine
{
	private static final FilterEngine one = new FilterEngine();

	private final HashMap<FilterKey, List<Object[]>> filters = new HashMap<FilterKey, List<Object[]>>();

	public static FilterEngine getInstance()
	{
		return one;
	}

	public synchronized void add(FilterKey key, Long id, Integer fid, Object value)
	{
		filters.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(new Object[]{id, fid, value});
	}

	/**
	 * The ids of the key's filters whose field value equals the tuple's, or null when none does.
	 */
	public synchronized Long[] lookup(Tuple data, FilterKey key)
	{
		List<Long> ids = new ArrayList<Long>();
		for (Object[] f : filters.getOrDefault(key, new ArrayList<Object[]>()))
			if (Objects.equals(data.get((Integer) f[1]), f[2]))
				ids.add((Long) f[0]);
		return ids.isEmpty() ? null : ids.toArray(new Long[0]);
	}
}

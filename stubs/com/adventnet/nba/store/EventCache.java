/*
 * Stand-in for the NBA engine's EventCache: events in lines by EventKey, and pending events by
 * stream, with counters of what it does.
 */
package com.adventnet.nba.store;

import com.adventnet.nba.data.EventKey;
import com.adventnet.nba.data.GenEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EventCache
{
	public static long ekeyinserts = 0, ekeyupdates = 0, ekeydeletes = 0, ekeyclears = 0, ekeyoverflows = 0, ekeylaston = 0;
	public static long eventinserts = 0, eventupdates = 0, eventdeletes = 0, eventclears = 0, eventoverflows = 0, eventlaston = 0;
	public static long peinserts = 0, peupdates = 0, pedeletes = 0, peclears = 0, peoverflows = 0, pelaston = 0;
	public static long pestrminserts = 0, pestrmupdates = 0, pestrmdeletes = 0, pestrmclears = 0, pestrmoverflows = 0, pestrmlaston = 0;
	public static long eventsprocessed = 0, eventsskipped = 0, eventsinserted = 0, eventsdropped = 0;

	private final LinkedHashMap<EventKey, List<GenEvent>> lines = new LinkedHashMap<EventKey, List<GenEvent>>();
	private final LinkedHashMap<Integer, List<GenEvent>> pending = new LinkedHashMap<Integer, List<GenEvent>>();
	private long lastid = 0;

	synchronized void add(GenEvent event)
	{
		long now = System.currentTimeMillis();
		List<GenEvent> line = lines.get(event.getEventKey());
		if (line == null)
		{
			line = new ArrayList<GenEvent>();
			lines.put(event.getEventKey(), line);
			ekeyinserts++;
			ekeylaston = now;
		}
		if (line.contains(event))
		{
			eventupdates++;
			return;
		}
		if (event.getId() == null)
			event.setId(++lastid);
		event.setEventLine(line);
		line.add(event);
		eventinserts++;
		eventlaston = now;
	}

	synchronized void remove(GenEvent event, List line)
	{
		if (line == null || !line.remove(event))
			return;
		eventdeletes++;
		eventlaston = System.currentTimeMillis();
		if (line.isEmpty() && lines.remove(event.getEventKey(), line))
		{
			ekeydeletes++;
			ekeylaston = eventlaston;
		}
	}

	synchronized void addPending(GenEvent event)
	{
		long now = System.currentTimeMillis();
		List<GenEvent> list = pending.get(event.getStream());
		if (list == null)
		{
			list = new ArrayList<GenEvent>();
			pending.put(event.getStream(), list);
			pestrminserts++;
			pestrmlaston = now;
		}
		list.add(event);
		peinserts++;
		pelaston = now;
	}

	/** The key's stored events; none gives an empty array. */
	public synchronized GenEvent[] get(EventKey key)
	{
		return lines.getOrDefault(key, new ArrayList<GenEvent>()).toArray(new GenEvent[0]);
	}

	public synchronized List<GenEvent> getEvents()
	{
		List<GenEvent> all = new ArrayList<GenEvent>();
		lines.values().forEach(all::addAll);
		return all;
	}

	public synchronized List<GenEvent> getPendingEvents()
	{
		List<GenEvent> all = new ArrayList<GenEvent>();
		pending.values().forEach(all::addAll);
		return all;
	}

	/** Number of event keys. */
	public synchronized int size() { return lines.size(); }
	public synchronized int events() { return getEvents().size(); }
	public synchronized boolean isEmpty() { return lines.isEmpty(); }
	public synchronized int pendingevents() { return getPendingEvents().size(); }
	/** Number of streams with pending events. */
	public synchronized int pendingsize() { return pending.size(); }
	public synchronized boolean isPendingEmpty() { return pending.isEmpty(); }

	public synchronized String getLogString()
	{
		StringBuilder content = new StringBuilder("<EventCache keys=\"" + size() + "\" events=\"" + events()
			+ "\" pending=\"" + pendingevents() + "\">\r\n");
		for (GenEvent e : getEvents())
			content.append("   ").append(e).append("\r\n");
		return content.append("</EventCache>").toString();
	}
}

/*
 * Stand-in for the NBA engine's NbaStore: one session's event, record and resource caches.
 */
package com.adventnet.nba.store;

import com.adventnet.nba.data.Event;
import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.data.Resource;

import java.util.List;

public class NbaStore
{
	private final EventCache eventCache = new EventCache();
	private final RecordCache recordCache = new RecordCache();
	private final ResourceCache resourceCache = new ResourceCache();

	public EventCache getEventCache() { return eventCache; }
	public RecordCache getRecordCache() { return recordCache; }
	public ResourceCache getResourceCache() { return resourceCache; }

	public boolean isResourceCacheOn()
	{
		return true;
	}

	public void add(Resource resource)
	{
		resourceCache.add(resource);
	}

	/** Stores the event in its key's line, giving it an id and line when first added. */
	public void add(GenEvent event)
	{
		eventCache.add(event);
	}

	/** A ready event leaves its line and waits, by stream, to be reported. */
	public void addPendingEvent(Event event)
	{
		GenEvent e = (GenEvent) event;
		if (e.getEventLine() != null && e.getEventLine().contains(e))
			eventCache.remove(e, e.getEventLine());
		eventCache.addPending(e);
	}

	public void removeFast(Event event, List eventLine)
	{
		eventCache.remove((GenEvent) event, eventLine);
	}
}

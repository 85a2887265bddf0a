/*
 * Checks how the log aggregation transformlet folds translated logs into events. The translator
 * turns logs into records, and an NbaExample host places them in the session's event cache. A
 * record within the overlap window of an open event with the same key joins that event, one
 * outside the window starts a new event, and one inside the windows of two open events merges
 * them. The results are checked for counts, first and last times per event id, distinct-value maps
 * and the document index map, along with the overlap window, port-less records and other message
 * types.
 */
package com.adventnet.eventlog.nba.engine;

import com.adventnet.eventlog.nba.data.LogRecord;
import com.adventnet.eventlog.nba.data.LogSDAggEvent;
import com.adventnet.eventlog.nba.example.NbaExample;
import com.adventnet.nba.data.Event;
import com.adventnet.nba.data.EventKey;
import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.data.Record;
import com.adventnet.nba.dstruct.LongRange;
import com.adventnet.nba.engine.NbaEngine;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.engine.Translator;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.StreamCatalog;
import com.adventnet.nba.store.EventCache;
import com.adventnet.nba.util.XLong;
import com.adventnet.sa.server.lc.Log;
import org.junit.jupiter.api.Test;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class LogSDAggTransformletTest
{
	static final long T0 = 1796115600000L;

	static Object field(GenEvent e, String name)
	{
		return e.get(FieldCatalog.getInstance().getId(name));
	}

	/**
	 * Counters are held as XLong and unwrapped here.
	 */
	static long count(GenEvent e, String name)
	{
		return ((XLong) field(e, name)).getlong();
	}

	static long time(GenEvent e, String name)
	{
		return ((Timestamp) field(e, name)).getTime();
	}

	/** One Windows logon of the user, translated and processed as the host does. */
	static void logon(NbaExample host, String user, long time, String shost)
	{
		logon(host, user, time, shost, "4624");
	}

	static void logon(NbaExample host, String user, long time, String shost, String eventId)
	{
		Log log = new Log();
		log.set("type", "Windows");
		log.set("time", String.valueOf(time));
		log.set("eventId", eventId);
		log.set("srcUser", user);
		log.set("sHost", shost);
		// The document id is built from the time, so each log gets a distinct one under index
		// idx1.
		log.set("docId", "doc" + time);
		log.set("indexId", "idx1");
		for (Record rec : Translator.getInstance().translate(log, host.getSession()))
			host.process(rec);
	}

	@Test
	void aggregatesEachUsersLogsIntoEventsByOverlapWindow() throws Exception
	{
		NbaExample host = new NbaExample();
		host.read("src/test/resources/logons.tsv");
		List<GenEvent> events = host.getSession().getStore().getEventCache().getEvents();
		// Three events: the first user's first three logs, the same user's later log, and the
		// second user's logs.
		assertEquals(3, events.size());

		GenEvent alice = events.get(0);
		assertEquals("User: alice", alice.getResource().getName());
		assertEquals(3, count(alice, "CNT_LOGS"));
		assertEquals(1, count(alice, "CNT_EVID4624"));
		assertEquals(2, count(alice, "CNT_EVID4625"));
		assertEquals(T0 + 60000, time(alice, "EVID4624START"));
		assertEquals(T0 + 30000, time(alice, "EVID4625END"));
		// The event-id map counts logs per id, while the source-host map keeps each host once.
		assertEquals(Map.of(4624L, 1, 4625L, 2), field(alice, "EVID_IN_LOG"));
		assertEquals(Map.of("ws01", "ws01", "ws02", "ws02"), field(alice, "LDIST_SHOST"));
		assertEquals(Map.of("dc01", "dc01"), field(alice, "LDIST_DHOST"));
		// The user list keeps one entry per log, repeats included.
		assertEquals(List.of("alice", "alice", "alice"), field(alice, "LDIST_SRCUSER"));
		assertEquals(Map.of("idx1", "doc1,doc2,doc3"), field(alice, "EVID_TO_INDEX"));
		assertEquals(T0, alice.getStartOn());
		assertEquals(T0 + 60000, alice.getEndOn());

		// alice's log an hour later is outside the window (MSGOFFSETS 300000,300000): a second event
		GenEvent later = events.get(1);
		assertEquals(alice.getEventKey(), later.getEventKey());
		assertEquals(1, count(later, "CNT_LOGS"));
		assertEquals(T0 + 3600000, later.getStartOn());

		GenEvent bob = events.get(2);
		// This user's logs carry ids 528 and 529, so the 4624 counter was never set.
		assertEquals(1, count(bob, "CNT_EVID528"));
		assertEquals(1, count(bob, "CNT_EVID529"));
		assertEquals(T0 + 30000, time(bob, "EVID528START"));
		assertEquals(T0, time(bob, "EVID529END"));
		assertNull(field(bob, "CNT_EVID4624"));
	}

	@Test
	void readyEventGoesPendingAndTheRecordStartsAnEventWithTheSameKey() throws Exception
	{
		NbaExample host = new NbaExample();
		logon(host, "erin", T0, "ws01");
		EventCache cache = host.getSession().getStore().getEventCache();
		GenEvent first = cache.getEvents().get(0);
		first.setLastArrTime(System.currentTimeMillis() - 900000); // idle for INACTIVE_TIMEOUT
		// The next log with the same key sends the idle event to the pending list and starts a
		// fresh event, which leaves one open event.
		logon(host, "erin", T0 + 60000, "ws01");

		assertEquals(List.of(first), cache.getPendingEvents());
		GenEvent second = cache.getEvents().get(0);
		assertEquals(1, cache.getEvents().size());
		assertNotSame(first, second);
		assertEquals(first.getEventKey(), second.getEventKey());
		assertEquals(1, count(first, "CNT_LOGS"));
		assertEquals(1, count(second, "CNT_LOGS"));
	}

	@Test
	void recordMeetingTwoOpenEventsFoldsThemIntoOne() throws Exception
	{
		NbaExample host = new NbaExample();
		logon(host, "fay", T0, "ws01");
		// The two logs are 400000 ms apart, more than the 300000 ms offset, so they open two
		// events.
		logon(host, "fay", T0 + 400000, "ws02", "4625");
		EventCache cache = host.getSession().getStore().getEventCache();
		List<GenEvent> open = cache.getEvents();
		assertEquals(2, open.size());
		// A log 200000 ms after the first lies within 300000 ms of both, so both events fold into
		// a new one.
		logon(host, "fay", T0 + 200000, "ws03");

		List<GenEvent> events = cache.getEvents();
		assertEquals(1, events.size());
		GenEvent folded = events.get(0);
		assertFalse(open.contains(folded));
		assertEquals(3, count(folded, "CNT_LOGS"));
		assertEquals(2, count(folded, "CNT_EVID4624"));
		assertEquals(1, count(folded, "CNT_EVID4625"));
		assertEquals(Map.of(4624L, 2, 4625L, 1), field(folded, "EVID_IN_LOG"));
		assertEquals(Map.of("ws01", "ws01", "ws02", "ws02", "ws03", "ws03"), field(folded, "LDIST_SHOST"));
		assertEquals(List.of("fay", "fay", "fay"), field(folded, "LDIST_SRCUSER"));
		String docs = (String) ((Map) field(folded, "EVID_TO_INDEX")).get("idx1");
		// The document ids are compared as a set, since the fold does not fix their order.
		assertEquals(Set.of("doc" + T0, "doc" + (T0 + 200000), "doc" + (T0 + 400000)), Set.of(docs.split(",")));
		assertEquals(T0 + 200000, time(folded, "EVID4624START"));
		assertEquals(T0 + 400000, time(folded, "EVID4625END"));
		assertEquals(T0, folded.getStartOn());
		assertEquals(T0 + 400000, folded.getEndOn());
		// Folding sends neither old event to the pending list.
		assertTrue(cache.getPendingEvents().isEmpty());
	}

	@Test
	void overlapWindowComesFromMsgOffsetsOrIsZeroWithoutThem()
	{
		LogRecord rec = new LogRecord();
		rec.add("FIRSTON", new Timestamp(T0));
		LogSDAggTransformlet agg = new LogSDAggTransformlet();
		agg.setStream(StreamCatalog.getInstance().get("LogSDAgg"));
		agg.load();
		// The window is FIRSTON minus and plus the 300000 ms offsets.
		LongRange range = agg.getOverlapRange(rec, 0);
		assertEquals(T0 - 300000, range.getStart());
		assertEquals(T0 + 300000, range.getEnd());

		LogSDAggTransformlet bare = new LogSDAggTransformlet();
		bare.setStream(StreamCatalog.getInstance().get("Windows")); // no MSGOFFSETS parameter
		bare.load();
		// Without the parameter the window has zero width at FIRSTON.
		range = bare.getOverlapRange(rec, 0);
		assertEquals(T0, range.getStart());
		assertEquals(T0, range.getEnd());
	}

	@Test
	void recordWithoutPortsLeavesThePortFieldsUnset()
	{
		NbaSession session = NbaEngine.getInstance().start();
		LogSDAggTransformlet agg = new LogSDAggTransformlet();
		agg.setStream(StreamCatalog.getInstance().get("TrafficSDAgg"));
		agg.load();
		LogRecord rec = new LogRecord();
		rec.add("FIRSTON", new Timestamp(T0));
		EventKey key = new EventKey(agg.getStream().getId(), null, null, null);
		// A record with no port fields still yields an event starting at FIRSTON, with its port
		// fields left unset.
		GenEvent e = agg.newEvent(rec, 0, key, session)[0];
		assertEquals(T0, e.getStartOn());
		assertNull(field(e, "LDIST_SPORT"));
		assertNull(field(e, "LDIST_DPORT"));
	}

	@Test
	void otherMessageTypesGiveNull()
	{
		NbaSession session = NbaEngine.getInstance().start();
		LogSDAggTransformlet agg = new LogSDAggTransformlet();
		agg.setStream(StreamCatalog.getInstance().get("LogSDAgg"));
		agg.load();
		LogRecord rec = new LogRecord();
		rec.add("FIRSTON", new Timestamp(T0));
		rec.add("EVID", 4624L);
		EventKey key = new EventKey(agg.getStream().getId(), null, null, null);
		// Message type 1 gives null from the overlap, new-event and merge steps, and ignore gives
		// null for type 0.
		assertNull(agg.getOverlapRange(rec, 1));
		assertNull(agg.newEvent(rec, 1, key, session));
		assertNull(agg.merge(rec, 1, new Event[]{new LogSDAggEvent()}, session));
		assertNull(agg.ignore(rec, 0, session));
	}
}

/*
 * Checks the singleton NBA agent provider, which reports engine, cache, pending-event and
 * translator metrics by name, as rows per level, and as plain text or XML by label. Most tests
 * first call runHost, which stops the engine and reads a test log file through a new NbaExample,
 * so the session and cache counts reflect that one run only. The engine, the EventCache counters
 * and the in-memory H2 database are shared by every test in the JVM. For that reason insert
 * counters are checked as differences, and tests that change a static counter or a stream row put
 * it back in a finally block.
 */
package com.adventnet.eventlog.nba.agent;

import com.adventnet.eventlog.nba.example.NbaExample;
import com.adventnet.eventlog.nba.meta.AgentMetricCatalog;
import com.adventnet.nba.engine.NbaEngine;
import com.adventnet.nba.engine.Translator;
import com.adventnet.nba.meta.StreamCatalog;
import com.adventnet.nba.store.EventCache;
import com.adventnet.nba.store.NbaStore;
import com.adventnet.persistence.Row;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class NetFlowNbaAgentProviderTest
{
	final NetFlowNbaAgentProvider agent = NetFlowNbaAgentProvider.getInstance();

	/** One session: the host's, over the test logs, with bob's event made pending. */
	void runHost() throws Exception
	{
		// Stopping first drops any session an earlier test left open; the later checks of one
		// session and two cached resources depend on it.
		NbaEngine.getInstance().stop();
		NbaExample host = new NbaExample();
		host.read("src/test/resources/logons.tsv");
		NbaStore store = host.getSession().getStore();
		// Index 2 takes the third cached event; the pending-event metrics below expect exactly one
		// pending event after this.
		store.addPendingEvent(store.getEventCache().getEvents().get(2));
	}

	/**
	 * Maps each row's METRIC to its MVALUE; if a metric name appeared twice, the later row would
	 * win.
	 */
	static Map<String, Object> values(Row[] rows)
	{
		Map<String, Object> values = new HashMap<String, Object>();
		for (Row row : rows)
			values.put((String) row.get("METRIC"), row.get("MVALUE"));
		return values;
	}

	static List<Object> column(Row[] rows, String column)
	{
		return Arrays.stream(rows).map(row -> row.get(column)).toList();
	}

	@Test
	void reportsTheEngineAfterTheHostRuns() throws Exception
	{
		// The insert counters keep counting across tests, so their values are read before the run
		// and checked as increases of 2 and 1.
		long inserts = (Long) agent.get("ResourceCache.Resource.inserts");
		long peinserts = (Long) agent.get("PendingEvent.Event.inserts");
		runHost();

		assertEquals((long) NbaEngine.getInstance().sessions(), agent.get("NbaEngine.Sessions"));
		assertEquals(inserts + 2, agent.get("ResourceCache.Resource.inserts"));
		assertEquals(2L, agent.get("ResourceCache.Resource.currcnt"));
		assertEquals(1L, agent.get("EventCache.EventKey.currcnt"));
		assertEquals(2L, agent.get("EventCache.Event.currcnt"));
		assertEquals(peinserts + 1, agent.get("PendingEvent.Event.inserts"));
		assertEquals(1L, agent.get("PendingEvent.Event.currcnt"));
		assertEquals(Boolean.FALSE, agent.get("PendingEvent.Stream.isEmpty"));
		assertEquals(0L, agent.get("Translator.v5flows.inputs"));

		AgentMetricCatalog metrics = AgentMetricCatalog.getInstance();
		// Level 1 rows must list the metrics in the catalog's DB order for level 1, and all rows
		// of one snapshot carry a single LOGON value.
		Row[] first = agent.getFirstRowList("NbaEngineWatchBoard");
		assertEquals(List.of(metrics.getNameListDB(1)), column(first, "METRIC"));
		assertEquals(1, column(first, "LOGON").stream().distinct().count());
		assertEquals(1L, values(first).get("NbaEngine.Sessions"));
		assertEquals(NbaEngine.laststarton, values(first).get("NbaEngine.LastStartOn"));
		Row[] rows = agent.getRowList("NbaEngineWatchBoard");
		assertEquals("NbaEngineWatchBoard", rows[0].getTableName());
		assertEquals(List.of(metrics.getNameListDB(2)), column(rows, "METRIC"));
		assertEquals(2L, values(rows).get("EventCache.Event.currcnt"));

		// Mode 0 gives one "name : value" line per level-2 log metric, separated by CRLF; mode 1
		// gives the XML form, wrapped in an AgentMetricCatalog element with one AgentMetric line
		// per metric.
		String text = agent.getString(0);
		assertEquals(metrics.getNameListLog(2).length, text.split("\r\n").length);
		assertTrue(text.contains("NbaEngine.Sessions : 1\r\n"));
		String xml = agent.getString(1);
		assertTrue(xml.startsWith("\r<AgentMetricCatalog>\r\n"));
		assertTrue(xml.contains("   <AgentMetric name=\"NbaEngine.Sessions\" label=\"Engine.Status\" value=\"1\" />\r\n"));
		assertTrue(xml.endsWith("</AgentMetricCatalog>"));
		// A label padded with spaces still selects its metrics.
		assertTrue(agent.getString(0, " EventCache.AggEvent ").contains("EventCache.Event.currcnt : 2\r\nEventCache.Event.isEmpty : false\r\n"));
	}

	@Test
	void dumpsEachSessionsCachesUntilTheEngineStops() throws Exception
	{
		runHost();
		// Mode 1 with a cache name dumps that cache: here one key, two events and one pending
		// event; the empty record cache is a single self-closed element.
		assertTrue(agent.getString(1, "EventCache").startsWith("<EventCache keys=\"1\" events=\"2\" pending=\"1\">\r\n"));
		assertEquals("<RecordCache keys=\"0\" records=\"0\"/>", agent.getString(1, "RecordCache"));
		String resources = agent.getString(1, "ResourceCache");
		assertTrue(resources.startsWith("<ResourceCache resources=\"2\">"));
		assertTrue(resources.contains("name=\"User: alice\"") && resources.contains("name=\"User: bob\""));
		assertEquals(StreamCatalog.getInstance().getString(), agent.getString(1, "StreamCatalog"));
		assertNull(agent.getString(1, "WorkLoadCatalog"));

		// Once the engine stops, the cache dumps report that no session exists and the counts fall
		// back to zero.
		NbaEngine.getInstance().stop();
		assertEquals("No session created", agent.getString(1, "EventCache"));
		assertEquals("No session created", agent.getString(1, "RecordCache"));
		assertEquals("No session created", agent.getString(1, "ResourceCache"));
		assertEquals(0L, agent.get("NbaEngine.Sessions"));
		assertEquals(0L, agent.get("EventCache.Event.currcnt"));
		assertEquals(Boolean.TRUE, agent.get("EventCache.Event.isEmpty"));
	}

	@Test
	void percentagesAreGuardedAgainstZero() throws Exception
	{
		runHost();
		// Both counters are static, so their values are saved here and restored in finally to keep
		// other tests unaffected.
		long inserted = EventCache.eventsinserted, dropped = EventCache.eventsdropped;
		try
		{
			// With both counters equal to the translator's output count N, the expected figures
			// are 200, 50 and 100 percent.
			EventCache.eventsinserted = EventCache.eventsdropped = Translator.getInstance().getOutputs(-1);
			assertEquals(200.0, agent.get("Assorted.EventGeneration%"));
			assertEquals(50.0, agent.get("Assorted.EventInsertion%"));
			assertEquals(100.0, agent.get("Assorted.EventConversion%"));
			// With nothing inserted or dropped the insertion share is 0.0 rather than the result
			// of a division by zero.
			EventCache.eventsinserted = EventCache.eventsdropped = 0;
			assertEquals(0.0, agent.get("Assorted.EventInsertion%"));
		}
		finally
		{
			EventCache.eventsinserted = inserted;
			EventCache.eventsdropped = dropped;
		}
	}

	@Test
	void unregisteredFlowStreamReportsZero() throws Exception
	{
		try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:h2:mem:nba");
			java.sql.Statement st = db.createStatement())
		{
			// Renaming the stream row and reloading the catalog leaves the IPFIX translator
			// unregistered; its metrics must then read 0 and a zero timestamp, and the row is
			// renamed back afterwards.
			st.executeUpdate("UPDATE NbaStream SET NAME = 'IpFixOff' WHERE NAME = 'IpFix'");
			StreamCatalog.getInstance().reinit();
			try
			{
				assertEquals(0L, agent.get("Translator.ipfixflows.inputs"));
				assertEquals(new java.sql.Timestamp(0), agent.get("Translator.ipfixflows.laston"));
				assertTrue(agent.getString(0, "IpFixFlows").contains("Translator.ipfixflows.laston : "));
			}
			finally
			{
				st.executeUpdate("UPDATE NbaStream SET NAME = 'IpFix' WHERE NAME = 'IpFixOff'");
				StreamCatalog.getInstance().reinit();
			}
		}
	}

	@Test
	void blankOrUnknownNamesAndLabelsGiveNull()
	{
		// Null, blank and unknown names or labels give null in every lookup form.
		assertNull(agent.get(null));
		assertNull(agent.get("  "));
		assertNull(agent.get("No.Such.Metric"));
		assertNull(agent.getString(0, " "));
		assertNull(agent.getString(0, "NoSuchLabel"));
		assertNull(agent.getString(1, "NoSuchLabel"));
		assertNull(agent.getFirstRowList(null));
	}
}

/*
 * Checks what an aggregated log event reports: its table list, its single NBA_FE_SDAgg row, the
 * cutting of long values, the summary text with and without thresholds, and the ranking of top
 * source and destination addresses. Events come from reading a test log file through a new
 * NbaExample, or from Windows logs translated and processed one by one. The default time zone is
 * set to UTC for the whole class and restored after it, because the row and summary strings print
 * timestamps in the default zone.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.eventlog.nba.example.NbaExample;
import com.adventnet.eventlog.nba.meta.ConnectionSetStringizer;
import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.data.Record;
import com.adventnet.nba.dstruct.Ipv6;
import com.adventnet.nba.engine.Translator;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.util.XLong;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.Log;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.jupiter.api.Assertions.*;

class LogSDAggEventTest
{
	/**
	 * Base time in epoch milliseconds for the synthetic logs; in the cutting test each further log
	 * is one second later.
	 */
	static final long T0 = 1796115600000L;
	static TimeZone zone;

	@BeforeAll
	static void utc()
	{
		// Saved so that restore can put the JVM's zone back after the class.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@AfterAll
	static void restore()
	{
		TimeZone.setDefault(zone);
	}

	static Integer fid(String name)
	{
		return FieldCatalog.getInstance().getId(name);
	}

	static List<GenEvent> events(String file) throws Exception
	{
		NbaExample host = new NbaExample();
		host.read(file);
		return host.getSession().getStore().getEventCache().getEvents();
	}

	@Test
	void eventGivesItsSDAggRowAndSummary() throws Exception
	{
		List<GenEvent> events = events("src/test/resources/logons.tsv");
		LogSDAggEvent alice = (LogSDAggEvent) events.get(0);
		assertArrayEquals(new String[]{"NBA_FE", "NBA_FE_Util", "NBA_FE_SDAgg"}, alice.getTableList());
		assertEquals("User: alice", alice.getRowList("NBA_FE")[0].get("RESOURCE"));

		Row[] rows = alice.getRowList("NBA_FE_SDAgg");
		assertEquals(1, rows.length);
		Row row = rows[0];
		assertEquals(alice.getId(), row.get("EVID"));
		assertEquals(3L, row.get("CNT_LOGS"));
		assertEquals(2L, row.get("CNT_EVID4625"));
		// Event ids seen in the logs are joined with hyphens; the second event, with a single id,
		// has no hyphen.
		assertEquals("4625-4624", row.get("EVID_IN_LOG"));
		assertEquals("{ws02=ws02, ws01=ws01}", row.get("LDIST_SHOST"));
		assertEquals("{idx1=doc1,doc2,doc3}", row.get("EVID_TO_INDEX"));
		assertEquals("2026-12-01 09:00:30.0", row.get("EVID4625END"));
		assertEquals("4624", events.get(1).getRowList("NBA_FE_SDAgg")[0].get("EVID_IN_LOG"));

		// With no threshold set the summary shows NA with 0 and a Warning severity.
		assertEquals("Authentication - LogonActivity Observed  during: 2026-12-01 09:00:00.000 -- "
			+ "2026-12-01 09:01:00.000 Event Aggregation Threshold: NA:: 0 Severity : Warning Resource: User: alice",
			alice.getSummary());
	}

	@Test
	void longValuesAreCutToSDAggMaxLengthButConnectionsAreNot() throws Exception
	{
		NbaExample host = new NbaExample();
		// Forty logs from forty distinct source hosts make the host list longer than 128
		// characters.
		for (int i = 0; i < 40; i++)
		{
			Log log = new Log();
			log.set("type", "Windows");
			log.set("time", String.valueOf(T0 + i * 1000));
			log.set("eventId", "4624");
			log.set("srcUser", "gus");
			log.set("sHost", "host-" + i);
			for (Record rec : Translator.getInstance().translate(log, host.getSession()))
				host.process(rec);
		}
		GenEvent gus = host.getSession().getStore().getEventCache().getEvents().get(0);
		// Ten connections that differ only in source port give a connection string that is also
		// over 128 characters.
		ConnectionSet conns = new ConnectionSet();
		for (int i = 0; i < 10; i++)
			conns.add(new Connection((Inet4Address) InetAddress.getByName("10.0.0.1"),
				(Inet4Address) InetAddress.getByName("10.0.0.2"), null, null, 1000 + i, 80, (short) 6));
		gus.add(fid("LDIST_CONN"), conns);

		Row row = gus.getRowList("NBA_FE_SDAgg")[0];
		String hosts = String.valueOf(gus.get(fid("LDIST_SHOST")));
		assertTrue(hosts.length() > 128);
		assertEquals(hosts.substring(0, 128), row.get("LDIST_SHOST")); // SDAGG_MAXLENGTH in nba.sql
		String connections = new ConnectionSetStringizer().toString(conns);
		assertTrue(connections.length() > 128);
		// Unlike the host list, the connection field is stored whole.
		assertEquals(connections, row.get("LDIST_CONN"));
	}

	@Test
	void summaryNamesTheExceededThreshold() throws Exception
	{
		LogSDAggEvent event = (LogSDAggEvent) events("src/test/resources/logons.tsv").get(0);
		// Setting threshold slot 0 makes the summary name the lower expression as exceeded; slot 1
		// then names the upper expression and the heuristic expression.
		event.setThreshold(0, 1);
		event.setLowerThrldExpression("CNT_LOGS > 1");
		assertTrue(event.getSummary().contains("Event Aggregation Threshold: CNT_LOGS > 1 exceeded Severity"));
		event.setThreshold(1, 1);
		event.setUpperThrldExpression("CNT_LOGS > 100");
		event.setThrldExpression("SEP_VERT_LINE");
		String summary = event.getSummary();
		assertTrue(summary.contains("Event Aggregation Threshold: CNT_LOGS > 100 exceeded"));
		assertTrue(summary.contains("Event Heuristics Threshold: SEP_VERT_LINE exceeded Severity"));
	}

	@Test
	void topOffendersAndTargetsRankAddressesByCount() throws Exception
	{
		List<GenEvent> events = events("src/test/resources/logons.tsv");
		LogSDAggEvent alice = (LogSDAggEvent) events.get(0);
		IpList sips = new IpList();
		// Counts per address: 167772161 three times, 167772163 twice, 167772162 and 167772164 once
		// each, so the top three are 161, 163, then 162 ahead of 164 at equal count.
		for (long ip : new long[]{167772161L, 167772162L, 167772161L, 167772163L, 167772163L, 167772161L, 167772164L})
			sips.add(ip);
		alice.add(fid("LDIST_SIP"), sips); // OFFENDER_FIELD
		IpList dips = new IpList();
		Ipv6 v6 = new Ipv6((Inet6Address) InetAddress.getByName("2001:db8::1"));
		dips.add(167772169L);
		dips.add(v6);
		dips.add(v6);
		alice.add(fid("LDIST_DIP"), dips); // TARGET_FIELD

		Map.Entry[] top = alice.getTopOffenders(false); // LOCATION_DEPTH 3
		assertEquals(3, top.length);
		assertEquals(List.of(167772161L, 167772163L, 167772162L), List.of(top[0].getKey(), top[1].getKey(), top[2].getKey()));
		assertEquals(3, ((XLong) top[0].getValue()).getlong());
		top = alice.getTopTargets(false);
		// The IPv6 address, added twice, ranks above the IPv4 address added once, so both kinds of
		// key share one ranking.
		assertEquals(List.of(v6, 167772169L), List.of(top[0].getKey(), top[1].getKey()));
		// An event with no source address list gives null rather than an empty array.
		assertNull(((LogSDAggEvent) events.get(1)).getTopOffenders(false));
	}
}

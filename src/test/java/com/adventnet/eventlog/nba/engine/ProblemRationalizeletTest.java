/*
 * Checks that loading the TrafficSDAgg stream's LogSDAggTransformlet configures the stream's
 * ProblemRationalizelet from the stream's parameters. It also checks that rationalize then tags
 * aggregated traffic events with a problem, a severity and a threshold expression. The event
 * helper turns destination strings into the distinct-value fields and connections the
 * rationalizelet reads. assertTagged checks that rationalize hands back the same event with its
 * tags set in place. The rationalizelet comes from the catalog's stream, and tests change its
 * thresholds and heuristics, so the transformlet is loaded before each test and again after it.
 */
package com.adventnet.eventlog.nba.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.eventlog.nba.data.Connection;
import com.adventnet.eventlog.nba.data.ConnectionSet;
import com.adventnet.eventlog.nba.data.IpList;
import com.adventnet.eventlog.nba.data.LogRecord;
import com.adventnet.eventlog.nba.data.LogSDAggEvent;
import com.adventnet.nba.data.EventKey;
import com.adventnet.nba.engine.NbaEngine;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.Problem;
import com.adventnet.nba.meta.ProblemCatalog;
import com.adventnet.nba.meta.SeverityCatalog;
import com.adventnet.nba.meta.Stream;
import com.adventnet.nba.meta.StreamCatalog;
import com.adventnet.nba.util.XLong;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J5: the traffic stream's transformlet configures its ProblemRationalizelet from the shipped
 * parameters, and the rationalizelet tags traffic events with the configured problems.
 */
class ProblemRationalizeletTest
{
	/**
	 * IP protocol numbers, 6 for TCP and 1 for ICMP, written into each Connection and into the
	 * event's LDIST_PROTO map.
	 */
	private static final short TCP = 6;
	private static final short ICMP = 1;
	/**
	 * Source endpoint in the "ip:port" form the event helper splits; most scans here share it, so
	 * only the destinations vary.
	 */
	private static final String SRC = "10.0.0.1:40000";

	private Stream traffic;
	private LogSDAggTransformlet tlet;
	/**
	 * Read from the stream after load, so it holds whatever load configured; tests change it in
	 * place.
	 */
	private ProblemRationalizelet rlet;
	private NbaSession sess;

	@BeforeEach
	void loadTrafficStream()
	{
		traffic = StreamCatalog.getInstance().get("TrafficSDAgg");
		tlet = new LogSDAggTransformlet();
		tlet.setStream(traffic);
		// load runs before the rationalizelet is fetched, because the tests expect its heuristics
		// already set (isHeuristicConf true, size 4).
		tlet.load();
		rlet = (ProblemRationalizelet) traffic.getRationalizelet();
		// The session passed to every rationalize call; with a null session rationalize returns
		// null instead of the event.
		sess = NbaEngine.getInstance().start();
	}

	@AfterEach
	void restoreSharedRationalizelet()
	{
		// Loading again re-applies the stream's parameters after tests have changed thresholds or
		// replaced the heuristics with confHeuristics.
		tlet.load();
	}

	/** An aggregate of one flow from src ("ip:port") to each of dsts, one hit per flow. */
	private LogSDAggEvent event(short proto, String src, String... dsts) throws Exception
	{
		FieldCatalog fc = FieldCatalog.getInstance();
		LogSDAggEvent e = new LogSDAggEvent();
		// Only the stream id goes into the key; the other key parts stay null.
		e.setEventKey(new EventKey(traffic.getId(), null, null, null));
		IpList sips = new IpList();
		IpList dips = new IpList();
		TreeMap<Integer, Integer> sports = new TreeMap<Integer, Integer>();
		TreeMap<Integer, Integer> dports = new TreeMap<Integer, Integer>();
		ConnectionSet conns = new ConnectionSet();
		for (String dst : dsts)
		{
			String[] p = (src + ":" + dst).split(":");
			Inet4Address sip = (Inet4Address) InetAddress.getByName(p[0]);
			Inet4Address dip = (Inet4Address) InetAddress.getByName(p[2]);
			Integer sport = Integer.valueOf(p[1]);
			Integer dport = Integer.valueOf(p[3]);
			sips.add(new BigInteger(1, sip.getAddress()).longValue());
			dips.add(new BigInteger(1, dip.getAddress()).longValue());
			// Ports are kept as maps from each port to itself, so the five port 22 flows of a host
			// scan collapse to one entry.
			sports.put(sport, sport);
			dports.put(dport, dport);
			conns.add(new Connection(sip, dip, null, null, sport, dport, proto));
		}
		// CNT_FLOWS counts one hit per destination given.
		XLong hits = new XLong();
		hits.setlong(dsts.length);
		e.add(fc.getId("CNT_FLOWS"), hits);
		e.add(fc.getId("LDIST_SIP"), sips);
		e.add(fc.getId("LDIST_DIP"), dips);
		e.add(fc.getId("LDIST_SPORT"), sports);
		e.add(fc.getId("LDIST_DPORT"), dports);
		e.add(fc.getId("LDIST_CONN"), conns);
		TreeMap<Short, Short> protos = new TreeMap<Short, Short>();
		protos.put(proto, proto);
		e.add(fc.getId("LDIST_PROTO"), protos);
		return e;
	}

	/**
	 * Rationalize must return the same instance and tag it with the named problem, the catalog id
	 * of the severity name, and the expression text, or null where the matched entry has none.
	 */
	private void assertTagged(String problem, String severity, String expression, LogSDAggEvent e)
	{
		assertSame(e, rlet.rationalize(e, sess));
		assertEquals(problem, e.getProblem().getName());
		assertEquals(SeverityCatalog.getInstance().getId(severity), e.getSeverity());
		assertEquals(expression, e.getThrldExpression());
	}

	@Test
	void verticalPortScanIsTaggedWithTheConfiguredProblem() throws Exception
	{
		assertTrue(tlet.isHeuristicConf());
		// Four heuristic entries come from the shipped parameters; five ports on one host meet the
		// vertical span of 5 in the expression.
		assertEquals(4, rlet.size());
		assertTagged("PortScan", "Major", "(MIN_VERT_SPAN(DST) ge 5)", event(TCP, SRC,
			"10.0.0.9:21", "10.0.0.9:22", "10.0.0.9:23", "10.0.0.9:25", "10.0.0.9:80"));
	}

	@Test
	void horizontalDiagonalScansAndSweepGiveTheirPatterns() throws Exception
	{
		// Five hosts on one port reach a horizontal span of 5; stepping host and port together
		// reaches a diagonal span of 5 and is rated Critical.
		assertTagged("HostScan", "Major", "(MIN_HORZ_SPAN(DST) ge 5)", event(TCP, SRC,
			"10.0.0.10:22", "10.0.0.11:22", "10.0.0.12:22", "10.0.0.13:22", "10.0.0.14:22"));
		assertTagged("DiagonalScan", "Critical", "(MIN_DIAG_SPAN(DST) ge 5)", event(TCP, SRC,
			"10.0.0.10:21", "10.0.0.11:22", "10.0.0.12:23", "10.0.0.13:24", "10.0.0.14:25"));
		// An ICMP echo sweep: port 0 on the source, type 8 code 0 (2048) on each target.
		assertTagged("Sweep", "Minor", "(MIN_HORZ_SPAN(DST) ge 5)", event(ICMP, "10.0.0.1:0",
			"10.0.0.10:2048", "10.0.0.11:2048", "10.0.0.12:2048", "10.0.0.13:2048", "10.0.0.14:2048"));
	}

	@Test
	void patternsAndExpressionsFollowTheThresholdsSetBeforeConfiguration() throws Exception
	{
		// Vertical span rises to 6 while horizontal and diagonal drop to 4 and 3.
		rlet.setDstVertSpan(6);
		rlet.setDstHorzSpan(4);
		rlet.setDstDiagSpan(3);
		// confHeuristics comes after the setters and rebuilds the patterns from the stream's own
		// PATTERNSEQUENCE parameter, so the new thresholds apply.
		rlet.confHeuristics(traffic.getParameterSet().get("PATTERNSEQUENCE").getValue());
		LogSDAggEvent vertical = event(TCP, SRC,
			"10.0.0.9:21", "10.0.0.9:22", "10.0.0.9:23", "10.0.0.9:25", "10.0.0.9:80");
		assertSame(vertical, rlet.rationalize(vertical, sess));
		// Five ports now fall short of the vertical span of 6, and nothing else matches, so no
		// problem is set.
		assertNull(vertical.getProblem());
		// Four hosts now reach horizontal span 4 and three diagonal steps reach 3, and the
		// expressions show the new numbers.
		assertTagged("HostScan", "Major", "(MIN_HORZ_SPAN(DST) ge 4)", event(TCP, SRC,
			"10.0.0.10:22", "10.0.0.11:22", "10.0.0.12:22", "10.0.0.13:22"));
		assertTagged("DiagonalScan", "Critical", "(MIN_DIAG_SPAN(DST) ge 3)", event(TCP, SRC,
			"10.0.0.10:21", "10.0.0.11:22", "10.0.0.12:23"));
	}

	@Test
	void disabledOrUnknownEntriesArePassedOverForTheNextEnabledMatch() throws Exception
	{
		// The vertical scan derives SEP_POINT, DEP_VERT_LINE, LAMINAR_OUTFLOW and LAMINAR_INFLOW.
		rlet.confHeuristics("<(DEP_VERT_LINE,DisabledScan);(SEP_POINT,NoSuchProblem);"
			+ "(NO_SUCH_PATTERN,PortScan);(LAMINAR_INFLOW,Sweep)>");
		// All four entries are kept, even those naming a disabled problem, an unknown problem or
		// an unknown pattern.
		assertEquals(4, rlet.size());
		// The first three entries are passed over, so LAMINAR_INFLOW, derived by the vertical
		// scan, gives Sweep with a null expression.
		assertTagged("Sweep", "Minor", null, event(TCP, SRC,
			"10.0.0.9:21", "10.0.0.9:22", "10.0.0.9:23", "10.0.0.9:25", "10.0.0.9:80"));
	}

	@Test
	void eventMatchingNothingComesBackUnchanged() throws Exception
	{
		// Every event starts tagged LogonActivity with severity 5, so the loop can check that a
		// non-matching event keeps both.
		Problem logon = ProblemCatalog.getInstance().get("LogonActivity");
		// In order: a single flow, four hosts below the span, two five-host scans whose protocol
		// is then removed or emptied, and a single flow stripped of connections and hits.
		LogSDAggEvent[] events = {
			event(TCP, SRC, "10.0.0.9:80"),
			// four hosts stay below MIN_HORZ_SPAN_(DST) 5
			event(TCP, SRC, "10.0.0.10:22", "10.0.0.11:22", "10.0.0.12:22", "10.0.0.13:22"),
			event(TCP, SRC, "10.0.0.10:22", "10.0.0.11:22", "10.0.0.12:22", "10.0.0.13:22", "10.0.0.14:22"),
			event(TCP, SRC, "10.0.0.10:22", "10.0.0.11:22", "10.0.0.12:22", "10.0.0.13:22", "10.0.0.14:22"),
			event(TCP, SRC, "10.0.0.9:80")};
		// without its protocol, or with an empty one, the horizontal scan derives no pattern at all
		FieldCatalog fc = FieldCatalog.getInstance();
		events[2].getValueMap().remove(fc.getId("LDIST_PROTO"));
		events[3].add(fc.getId("LDIST_PROTO"), new TreeMap<Short, Short>());
		// without connections and hits there are no endpoints to rate
		events[4].getValueMap().remove(fc.getId("LDIST_CONN"));
		events[4].getValueMap().remove(fc.getId("CNT_FLOWS"));
		for (LogSDAggEvent e : events)
		{
			e.setProblem(logon);
			e.setSeverity(5);
			assertSame(e, rlet.rationalize(e, sess));
			assertSame(logon, e.getProblem());
			assertEquals(5, e.getSeverity());
			assertNull(e.getThrldExpression());
		}
		// With no session, rationalize returns null instead of the event.
		assertNull(rlet.rationalize(events[0], null));
	}

	@Test
	void missingMsgOffsetsFallBackToZeroAndLeaveHeuristicsUnconfigured()
	{
		ProblemRationalizelet fresh = new ProblemRationalizelet();
		LogSDAggTransformlet bare = new LogSDAggTransformlet();
		// A stream named NoParameters around a fresh rationalizelet shows what load does when
		// there are no parameters to read.
		bare.setStream(new Stream(traffic.getId(), "NoParameters", traffic.getFieldList(), fresh));
		bare.load();
		assertFalse(bare.isHeuristicConf());
		assertEquals(0, fresh.size());
		LogRecord rec = new LogRecord();
		rec.add("FIRSTON", new Timestamp(10000));
		// With offset 0 the overlap range both starts and ends at the record's FIRSTON of 10000
		// ms.
		assertEquals(10000, bare.getOverlapRange(rec, 0).getStart());
		assertEquals(10000, bare.getOverlapRange(rec, 0).getEnd());
	}
}

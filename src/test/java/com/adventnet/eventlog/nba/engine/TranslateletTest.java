/*
 * Exercises the Windows and Unix translatelets, registered once with the shared Translator, which
 * turn Log property maps into LogRecords keyed by catalog field ids. A Log is built from fixed
 * header properties plus tables of property, field and value triples, and assertFields checks that
 * each value landed under its field. The static translatelets and session are shared by all tests,
 * and the first test reads the Translator's output counter to predict sequence numbers. Also
 * covered: Windows logon type codes to names, including a system property switch, and LogRecord's
 * own add and remove rules.
 */
package com.adventnet.eventlog.nba.engine;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.eventlog.nba.data.LogRecord;
import com.adventnet.nba.data.Record;
import com.adventnet.nba.data.RecordKey;
import com.adventnet.nba.engine.NbaEngine;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.engine.Translator;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.FormatCatalog;
import com.adventnet.sa.server.lc.Log;

import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TranslateletTest
{
	/**
	 * Fixed millisecond time sent as the "time" property and expected back as the sequence's
	 * firstOn and as a Timestamp in FIRSTON.
	 */
	private static final long T = 1700000000000L;
	private static final ELWinTranslatelet win = new ELWinTranslatelet();
	private static final ELSysTranslatelet sys = new ELSysTranslatelet();
	private static NbaSession session;

	/** Log property, catalog field, value: the text fields both translatelets carry over as they are. */
	private static final String[][] COMMON = {
		{"srcUser", "SRCUSER", "alice"}, {"tgtUser", "TGTUSER", "bob"}, {"groupName", "GROUPNAME", "admins"},
		{"sHost", "SHOST", "ws1"}, {"dHost", "DHOST", "dc1"}, {"file", "FILENAME", "C:\\a.txt"},
		{"logonId", "LOGONID", "0x3e7"}, {"hostId", "HOSTID", "h7"}, {"docId", "UUID", "doc-1"},
		{"indexId", "INDEX_NAME", "idx-1"}, {"domain", "DOMAIN", "CORP"}};
	/** The fields only the Windows translatelet carries. */
	private static final String[][] WINDOWS = {
		{"targetDomain", "TARGET_DOMAIN", "LAB"}, {"accesses", "CHANGETYPE", "WriteData"},
		{"objectType", "OBJECTTYPE", "File"}, {"profile", "FW_PROFILE_NAME", "Domain"},
		{"profileType", "FW_PROFILE_TYPE", "1"}, {"profileVal", "FW_PROFILE_VAL", "on"},
		{"ruleName", "FW_RULE_NAME", "Allow RDP"}, {"ruleId", "FW_RULE_ID", "r9"},
		{"accessRight", "ACCESS_RIGHT", "Read"}, {"changes", "CHANGES", "x->y"},
		{"category", "CATEGORY", "Logon"}, {"subCategory", "SUBCATEGORY", "Special"},
		{"prevVal", "PREVVAL", "off"}, {"serviceType", "SERVICE_TYPE", "user"},
		{"serviceStartType", "SERVICE_START_TYPE", "auto"}, {"serviceAccount", "SERVICE_ACCOUNT", "LocalSystem"},
		{"serviceName", "SERVICE_NAME", "svc"}};

	@BeforeAll
	static void register()
	{
		session = NbaEngine.getInstance().start();
		// Each translatelet gets its catalog format before registration; the Windows and Unix
		// records come out with streams 1 and 2.
		win.setFormat(FormatCatalog.getInstance().get("Windows"));
		sys.setFormat(FormatCatalog.getInstance().get("Unix"));
		Translator.getInstance().register(win);
		Translator.getInstance().register(sys);
	}

	/**
	 * Every log carries the same time, eventId 4624, slEventId 4 and the given logonType; the
	 * Windows record takes EVID from eventId, the Unix one from slEventId.
	 */
	private static Log log(String type, String logonType, String[][]... props)
	{
		Log log = new Log();
		log.set("type", type);
		log.set("time", String.valueOf(T));
		log.set("eventId", "4624");
		log.set("slEventId", "4");
		log.set("logonType", logonType);
		for (String[][] list : props)
			for (String[] p : list)
				log.set(p[0], p[2]);
		return log;
	}

	private static Object field(Record rec, String name)
	{
		// Looks a value up by catalog name through its numeric field id.
		return rec.get(FieldCatalog.getInstance().getId(name));
	}

	private static void assertFields(Record rec, String[][] list)
	{
		for (String[] p : list)
			assertEquals(p[2], field(rec, p[1]), p[1]);
	}

	@Test
	void translatesWindowsAndUnixLogsInSequence()
	{
		// The first record's sequence number equals this counter value and the next record's is
		// one more.
		long n = Translator.getInstance().getOutputs(-1);
		Record[] out = Translator.getInstance().translate(log("Windows", "10", COMMON, WINDOWS), session);
		assertEquals(1, out.length);
		LogRecord rec = (LogRecord) out[0];
		assertEquals(1, rec.getCtgy());
		assertEquals(1, rec.getStream());
		assertEquals(n, rec.getSeqNo().getSeqNo());
		assertEquals(T, rec.getSeqNo().getFirstOn());
		assertEquals(new Timestamp(T), field(rec, "FIRSTON"));
		assertEquals(4624L, field(rec, "EVID"));
		assertEquals(4624L, field(rec, "EVID_IN_LOG"));
		assertEquals("Windows", field(rec, "SOURCEOFLOG"));
		// Windows code 10 becomes the name RemoteInteractive, whereas the Unix record below keeps
		// code "3" as text.
		assertEquals("RemoteInteractive", field(rec, "LOGONTYPE"));
		assertFields(rec, COMMON);
		assertFields(rec, WINDOWS);
		// Six header fields plus every carried text field, so nothing extra is added and nothing
		// dropped.
		assertEquals(6 + COMMON.length + WINDOWS.length, rec.size()); // STREAM, FIRSTON, EVID, SOURCEOFLOG, LOGONTYPE, EVID_IN_LOG
		String text = rec.toString();
		// Only the start and end of the text are pinned; the start gives the record attributes,
		// the sequence, and the order of the first fields.
		assertTrue(text.startsWith("<LogRecord ctgy=\"LogRecord\" stream=\"Windows\" isReady=\"true\" isProcessed=\"false\""
			+ " isInserted=\"false\">   <LogSequence firston=\"" + T + "\" seqno=\"" + n + "\"/>   STREAM=\"1\"   FIRSTON=\""
			+ new Timestamp(T) + "\"   EVID=\"4624\"   SOURCEOFLOG=\"Windows\"   SRCUSER=\"alice\""), text);
		assertTrue(text.endsWith("   SERVICE_NAME=\"svc\"   EVID_IN_LOG=\"4624\"   TGTUSER=\"bob\"</LogRecord>"), text);

		// The same tables sent as a Unix log keep only COMMON; the Windows-only properties are
		// dropped, as the size check shows.
		out = Translator.getInstance().translate(log("Unix", "3", COMMON, WINDOWS), session);
		assertEquals(1, out.length);
		rec = (LogRecord) out[0];
		assertEquals(2, rec.getStream());
		assertEquals(n + 1, rec.getSeqNo().getSeqNo());
		assertEquals(new Timestamp(T), field(rec, "FIRSTON"));
		assertEquals(4L, field(rec, "EVID"));
		assertEquals(4L, field(rec, "EVID_IN_LOG"));
		assertEquals("Unix", field(rec, "SOURCEOFLOG"));
		assertEquals("3", field(rec, "LOGONTYPE"));
		assertFields(rec, COMMON);
		assertEquals(6 + COMMON.length, rec.size());
	}

	@Test
	void eachTranslateletTakesOnlyItsOwnType()
	{
		Log unix = log("Unix", "2");
		Log windows = log("Windows", "2");
		// Each translatelet returns null for the other's type, while the Translator passes the log
		// to the one that accepts it.
		assertNull(win.translate(unix, session));
		assertNull(sys.translate(windows, session));
		Record[] out = Translator.getInstance().translate(unix, session);
		assertEquals(1, out.length);
		assertEquals(2, out[0].getStream());
		// A log with no type gives an empty array, not null.
		assertEquals(0, Translator.getInstance().translate(log(null, "2"), session).length);
	}

	private static Object logonType(String code)
	{
		return field(win.translate(log("Windows", code), session)[0], "LOGONTYPE");
	}

	@Test
	void windowsLogonTypeNames()
	{
		assertEquals("Interactive", logonType("2"));
		// An unmapped code such as "-" passes through unchanged.
		assertEquals("-", logonType("-"));
		// Code 3 depends on the CorrelationNetworkLogonType system property, so its prior value is
		// saved and restored in finally for other tests in the JVM.
		String saved = System.getProperty("CorrelationNetworkLogonType");
		try
		{
			System.clearProperty("CorrelationNetworkLogonType");
			assertEquals("-", logonType("3"));
			System.setProperty("CorrelationNetworkLogonType", "true");
			assertEquals("Network", logonType("3"));
		}
		finally
		{
			if (saved == null)
				System.clearProperty("CorrelationNetworkLogonType");
			else
				System.setProperty("CorrelationNetworkLogonType", saved);
		}
	}

	@Test
	void logRecordRules()
	{
		FieldCatalog fc = FieldCatalog.getInstance();
		Integer stream = fc.getId("STREAM");
		Integer user = fc.getId("SRCUSER");
		LogRecord rec = new LogRecord();
		// Record key 2 supplies STREAM, yet STREAM is neither counted nor readable until a real
		// field is added.
		rec.setRecordKey(new RecordKey(2));
		rec.remove(user);
		// A null value and an unknown field name are ignored, as is removing a field that is
		// absent.
		rec.add("SRCUSER", null);
		rec.add("NO_SUCH_FIELD", "x");
		assertEquals(0, rec.size());
		assertNull(rec.get(stream));
		assertNull(rec.getIdList());

		rec.add("SRCUSER", "alice");
		// Adding by id over an existing field replaces its value, so size stays 2 and SRCUSER
		// reads eve.
		rec.add(user, "eve");
		assertEquals(2, rec.size());
		assertEquals("eve", rec.get(user));
		assertEquals(2, rec.get(stream));
		// STREAM is listed first, ahead of the added fields.
		assertArrayEquals(new Integer[] {stream, user}, rec.getIdList());

		// Removing the only added field leaves STREAM in place.
		rec.remove(user);
		assertEquals(1, rec.size());
		assertNull(rec.get(user));
		assertEquals(2, rec.get(stream));
		assertArrayEquals(new Integer[] {stream}, rec.getIdList());
	}
}

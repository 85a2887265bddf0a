package com.adventnet.eventlog.nba.example;

import com.adventnet.nba.engine.NbaEngine;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J15: the example runs over the sample input and prints records, events with their rows and
 * resources, and the agent's report.
 */
class NbaExampleTest
{
	@Test
	void runsOverTheSampleInput() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		NbaEngine.getInstance().stop(); // the report sums over sessions: only the example's
		try
		{
			NbaExample.main(new String[]{"example/sample-logs.tsv"});
		}
		finally
		{
			System.setOut(out);
		}
		String text = buf.toString();
		assertEquals(10, text.split("<LogRecord ", -1).length - 1);
		assertEquals(5, text.split("Authentication - LogonActivity Observed", -1).length - 1);
		assertEquals(2, text.split("Resource: User: alice", -1).length - 1);
		assertTrue(text.contains("CNT_LOGS=3, CNT_EVID4624=2, CNT_EVID4625=1, EVID_IN_LOG=4625-4624"));
		assertTrue(text.contains("CNT_EVID528=1, CNT_EVID529=1"));
		assertTrue(text.contains("METRIC=NbaEngine.Sessions"));
		assertTrue(text.contains("ResourceCache.Resource.currcnt : 4"));
	}
}

/*
 * Checks that a LogSDAgg transformlet, loaded for its stream, finds discard filters by a record's
 * SHOST value. Two filters share the value under filter types 2 and 1, and only the type-2 id is
 * returned; a record with another value, or no record, gives null.
 */
package com.adventnet.eventlog.nba.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.eventlog.nba.data.LogRecord;
import com.adventnet.nba.engine.FilterEngine;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.FilterKey;
import com.adventnet.nba.meta.Stream;
import com.adventnet.nba.meta.StreamCatalog;

import org.junit.jupiter.api.Test;

/**
 * J14: the discard filters registered for the transformlet's stream are found for a matching
 * record.
 */
class DiscardFilterTest
{
	@Test
	void filtersOfTheStreamAreFoundForAMatchingRecordOnly()
	{
		Stream logagg = StreamCatalog.getInstance().get("LogSDAgg");
		LogSDAggTransformlet tlet = new LogSDAggTransformlet();
		tlet.setStream(logagg);
		tlet.load();
		Integer shost = FieldCatalog.getInstance().getId("SHOST");
		// Registers filter id 7001 for this SHOST value under filter type 2 of the stream.
		FilterEngine.getInstance().add(new FilterKey(2, logagg.getId()), 7001L, shost, "discard-j14.example");
		// the same value under another filter type is not the transformlet's
		FilterEngine.getInstance().add(new FilterKey(1, logagg.getId()), 7002L, shost, "discard-j14.example");

		LogRecord match = new LogRecord();
		match.add("SHOST", "discard-j14.example");
		LogRecord other = new LogRecord();
		other.add("SHOST", "keep-j14.example");
		assertArrayEquals(new Long[]{7001L}, tlet.lookupDiscardFilters(match));
		assertNull(tlet.lookupDiscardFilters(other));
		assertNull(tlet.lookupDiscardFilters(null));
	}
}

/*
 * Checks how the log resource maplet turns a record's fields into a named resource for each
 * resource context, and how it reuses cached resources. Each test gets a session from the engine
 * and a new maplet. The name helper builds a record from alternating field names and values, maps
 * it and expects exactly one resource. A missing field, an unknown context or a null record gives
 * null and leaves the resource cache empty.
 */
package com.adventnet.eventlog.nba.engine;

import com.adventnet.eventlog.nba.data.LogRecord;
import com.adventnet.eventlog.nba.data.LogSDAggEvent;
import com.adventnet.nba.data.Resource;
import com.adventnet.nba.engine.NbaEngine;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.meta.ResourceContextCatalog;
import com.adventnet.nba.store.ResourceCache;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;

import static org.junit.jupiter.api.Assertions.*;

class LogResourceMapletTest
{
	final NbaSession session = NbaEngine.getInstance().start();
	final LogResourceMaplet maplet = new LogResourceMaplet();

	static Integer context(String name)
	{
		return ResourceContextCatalog.getInstance().getId(name);
	}

	static InetAddress ip(String address) throws Exception
	{
		return InetAddress.getByName(address);
	}

	/** A record of the given field names and values. */
	static LogRecord record(Object... fields)
	{
		LogRecord rec = new LogRecord();
		// Fields come in name-value pairs, so an odd count would fail at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2)
			rec.add((String) fields[i], fields[i + 1]);
		return rec;
	}

	String name(String context, Object... fields)
	{
		Resource[] rsc = maplet.mapResourceList(record(fields), context(context), session);
		assertEquals(1, rsc.length);
		return rsc[0].getName();
	}

	@Test
	void eachContextGivesAResourceNamedByTypeAndValue() throws Exception
	{
		assertEquals("Address: 10.0.0.1", name("Sip", "SIP", ip("10.0.0.1")));
		// With both an IPv4 and an IPv6 source, the IPv6 address names the resource.
		assertEquals("Address: 2001:db8:0:0:0:0:0:1", name("Sip", "SIP", ip("10.0.0.9"), "SIPV6", ip("2001:db8::1")));
		assertEquals("Address: 10.0.0.2", name("Dip", "DIP", ip("10.0.0.2")));
		assertEquals("Address: 2001:db8:0:0:0:0:0:2", name("Dip", "DIPV6", ip("2001:db8::2")));
		assertEquals("Address: 10.0.0.3", name("Rip", "RIP", ip("10.0.0.3")));
		assertEquals("Address: 2001:db8:0:0:0:0:0:3", name("Rip", "RIPV6", ip("2001:db8::3")));
		assertEquals("Network: 10.1.0.0/16", name("Snet", "SNET", ip("10.1.0.0"), "SMSK", (byte) 16));
		assertEquals("Network: 2001:db8:1:0:0:0:0:0/48", name("Snet", "SNETV6", ip("2001:db8:1::"), "SMSKV6", (byte) 48));
		assertEquals("Network: 10.2.0.0/24", name("Dnet", "DNET", ip("10.2.0.0"), "DMSK", (byte) 24));
		// Without a mask the network name has no prefix-length suffix.
		assertEquals("Network: 2001:db8:2:0:0:0:0:0", name("Dnet", "DNETV6", ip("2001:db8:2::")));
		assertEquals("Host: ws01", name("Shost", "SHOST", "ws01"));
		assertEquals("Host: dc01", name("Dhost", "DHOST", "dc01"));
		assertEquals("User: alice", name("SrcUser", "SRCUSER", "alice"));
		assertEquals("User: root", name("TgtUser", "TGTUSER", "root"));
		assertEquals("LogonType: Interactive", name("LogonType", "LOGONTYPE", "Interactive"));
		// The host-pair context needs both hosts and joins them with a hyphen.
		assertEquals("HostPair: ws01-dc01", name("ShostDhost", "SHOST", "ws01", "DHOST", "dc01"));
	}

	@Test
	void sameValueGetsTheCachedResource() throws Exception
	{
		// The insert counter is static, so the check is an increase of one from here.
		long inserts = ResourceCache.rsrcinserts;
		Resource first = maplet.mapResourceList(record("SRCUSER", "alice"), context("SrcUser"), session)[0];
		Resource again = maplet.mapResourceList(record("SRCUSER", "alice"), context("SrcUser"), session)[0];
		// The second lookup returns the same object and inserts nothing, and the cache still has
		// one segment.
		assertSame(first, again);
		assertEquals(inserts + 1, ResourceCache.rsrcinserts);
		assertEquals(1, session.getStore().getResourceCache().segments());
		// "user1000" and "user3662" share the low two bytes of their hash codes
		Resource other = maplet.mapResourceList(record("SRCUSER", "user1000"), context("SrcUser"), session)[0];
		// Despite the shared low hash bytes, each user gets a resource of its own name.
		assertEquals("User: user3662", maplet.mapResourceList(record("SRCUSER", "user3662"), context("SrcUser"), session)[0].getName());
		assertEquals("User: user1000", other.getName());
	}

	@Test
	void missingValueOrUnknownContextGivesNull() throws Exception
	{
		assertNull(maplet.mapResourceList(record("DIP", ip("10.0.0.2")), context("Sip"), session));
		// The pair context gives null when one host is missing.
		assertNull(maplet.mapResourceList(record("SHOST", "ws01"), context("ShostDhost"), session));
		// Context id 99 is not in the catalog.
		assertNull(maplet.mapResourceList(record("SRCUSER", "alice"), 99, session));
		// The Resource context gives null for a plain record.
		assertNull(maplet.mapResourceList(record("SRCUSER", "alice"), context("Resource"), session));
		assertNull(maplet.mapResourceList(null, context("SrcUser"), session));
		assertTrue(session.getStore().getResourceCache().isEmpty());
	}

	@Test
	void eventGivesItsOwnResourceInContextResourceOnly()
	{
		LogSDAggEvent event = new LogSDAggEvent();
		Resource rsc = new Resource();
		event.setResource(rsc);
		// For an event, the Resource context returns the event's own resource, while other
		// contexts give null.
		assertArrayEquals(new Resource[]{rsc}, maplet.mapResourceList(event, context("Resource"), session));
		assertNull(maplet.mapResourceList(event, context("Sip"), session));
	}
}

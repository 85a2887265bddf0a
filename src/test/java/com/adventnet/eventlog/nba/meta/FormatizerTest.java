/*
 * Tests the longizers, which turn text into long keys or null, and the stringizers, which render
 * collections as "count: [items]" using catalog names where they exist. One test also shows a
 * stringizer filling a column of an event's NBA_FE_SDAgg row once the event is in a session store.
 * The protocol and ICMP port catalogs are reloaded before each test because the stringizers take
 * names from them.
 */
package com.adventnet.eventlog.nba.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.eventlog.nba.data.Connection;
import com.adventnet.eventlog.nba.data.ConnectionSet;
import com.adventnet.eventlog.nba.data.IpList;
import com.adventnet.eventlog.nba.data.LogSDAggEvent;
import com.adventnet.nba.data.EventKey;
import com.adventnet.nba.dstruct.Ipv6;
import com.adventnet.nba.engine.NbaEngine;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.StreamCatalog;
import com.adventnet.persistence.Row;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J11: the longizers and stringizers, and a stringizer rendering an event field in its SDAgg row.
 */
class FormatizerTest
{
	/**
	 * Unsigned 32-bit values of the addresses in the comments, as IpList and IpMap take them.
	 */
	private static final long IP1 = 167772161L; // 10.0.0.1
	private static final long IP2 = 167772162L; // 10.0.0.2

	@BeforeEach
	void loadCatalogs()
	{
		ProtocolCatalog.getInstance().reinit();
		IcmpPortCatalog.getInstance().reinit();
	}

	@Test
	void stringizerRendersAFieldInTheSDAggRow()
	{
		FieldCatalog fc = FieldCatalog.getInstance();
		LogSDAggEvent e = new LogSDAggEvent();
		e.setEventKey(new EventKey(StreamCatalog.getInstance().getId("TrafficSDAgg"), null, null, null));
		IpList sips = new IpList();
		// Added out of order; the row lists them ascending.
		sips.add(IP2);
		sips.add(IP1);
		e.add(fc.getId("LDIST_SIP"), sips);
		TreeMap<Short, Short> protos = new TreeMap<Short, Short>();
		protos.put((short) 6, (short) 6);
		e.add(fc.getId("LDIST_PROTO"), protos);
		// The row is read only after the event has been added to a started session's store.
		NbaEngine.getInstance().start().getStore().add(e);
		Row row = e.getRowList("NBA_FE_SDAgg")[0];
		// Count, colon, then the items in brackets; protocol 6 shows as its catalog name TCP.
		assertEquals("2: [10.0.0.1, 10.0.0.2]", row.get("LDIST_SIP"));
		assertEquals("1: [TCP]", row.get("LDIST_PROTO"));
	}

	@Test
	void longizersParseOrHashAndGiveNullWhereTheyCheck()
	{
		PortLongizer port = new PortLongizer();
		// 65535 is accepted, while 65536, -1 and non-numeric text give null, and toString gives
		// null for a port.
		assertEquals(65535L, port.toLong("65535"));
		assertNull(port.toLong("65536"));
		assertNull(port.toLong("-1"));
		assertNull(port.toLong("http"));
		assertNull(port.toString(80L));
		// Both longizers give 96354 for "abc", which equals "abc".hashCode(); the resource
		// longizer gives null for null.
		assertEquals(96354L, new ResourceLongizer().toLong("abc"));
		assertNull(new ResourceLongizer().toLong(null));
		assertEquals(96354L, new StringLongizer().toLong("abc"));
	}

	@Test
	void stringizersRenderKeysWithCatalogNames() throws Exception
	{
		Inet4Address a1 = (Inet4Address) InetAddress.getByName("10.0.0.1");
		ConnectionSet conns = new ConnectionSet();
		conns.add(new Connection(a1, (Inet4Address) InetAddress.getByName("10.0.0.3"), null, null, 40000, 443, (short) 6));
		conns.add(new Connection(a1, (Inet4Address) InetAddress.getByName("10.0.0.2"), null, null, 40000, 80, (short) 6));
		assertEquals("2: [TCP: 10.0.0.1-40000--10.0.0.2-80,TCP: 10.0.0.1-40000--10.0.0.3-443]",
			new ConnectionSetStringizer().toString(conns));

		Ipv6 v6 = new Ipv6((Inet6Address) InetAddress.getByName("2001:db8::1"));
		IpList ips = new IpList();
		ips.add(v6);
		// IPv6 is printed uncompressed, and an added IPv4 long sorts ahead of it.
		assertEquals("1: [2001:db8:0:0:0:0:0:1]", new IpListStringizer().toString(ips));
		ips.add(IP1);
		assertEquals("2: [10.0.0.1, 2001:db8:0:0:0:0:0:1]", new IpListStringizer().toString(ips));

		TreeMap<Integer, Integer> icmp = new TreeMap<Integer, Integer>();
		// Keys print ascending: 5 has no catalog name and stays a number, while 769 and 2048 take
		// their names.
		for (int p : new int[]{2048, 5, 769})
			icmp.put(p, p);
		assertEquals("3: [5, Host Unreachable, Echo Request]", new IcmpPortMapStringizer().toString(icmp));

		TreeMap<Long, Long> ipmap = new TreeMap<Long, Long>();
		ipmap.put(IP2, IP2);
		ipmap.put(IP1, IP1);
		assertEquals("2: [10.0.0.1, 10.0.0.2]", new IpMapStringizer().toString(ipmap));

		TreeMap<Short, Short> protos = new TreeMap<Short, Short>();
		// Protocols sort ascending; 6 and 17 get names and 99 stays numeric.
		for (short p : new short[]{99, 17, 6})
			protos.put(p, p);
		assertEquals("3: [TCP, UDP, 99]", new ProtocolMapStringizer().toString(protos));
	}

	@Test
	void stringizersGiveNullForNullEmptyOrForeignValues()
	{
		// Every stringizer gives null for null or an empty collection, and IpListStringizer also
		// for a String.
		assertNull(new ConnectionSetStringizer().toString(null));
		assertNull(new ConnectionSetStringizer().toString(new ConnectionSet()));
		assertNull(new IpListStringizer().toString(null));
		assertNull(new IpListStringizer().toString("10.0.0.1"));
		assertNull(new IcmpPortMapStringizer().toString(new TreeMap()));
		assertNull(new IpMapStringizer().toString(new TreeMap()));
		assertNull(new IpMapStringizer().toString(null));
		assertNull(new ProtocolMapStringizer().toString(new TreeMap()));
	}
}

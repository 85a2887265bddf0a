/*
 * Checks the small network value types: the connection set with its per-field endpoint lists, the
 * numeric keys packed from connection ends, the address and network lists that count repeats and
 * rank by count, and the keys and order of address and port links. Helpers parse literal addresses
 * and build TCP connections between IPv4 ends.
 */
package com.adventnet.eventlog.nba.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.eventlog.nba.meta.ProtocolCatalog;
import com.adventnet.nba.dstruct.Ipv6;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.util.XLong;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * J12: keys, order and counts of the network data holders.
 */
class NetworkDataTest
{
	private static Inet4Address v4(String a) throws Exception
	{
		return (Inet4Address) InetAddress.getByName(a);
	}

	private static Inet6Address v6(String a) throws Exception
	{
		return (Inet6Address) InetAddress.getByName(a);
	}

	private static Connection tcp(String sip, int sport, String dip, int dport) throws Exception
	{
		return new Connection(v4(sip), v4(dip), null, null, sport, dport, (short) 6);
	}

	private static List<String> texts(Object[] values)
	{
		List<String> texts = new ArrayList<String>();
		for (Object v : values)
			texts.add(v.toString());
		return texts;
	}

	@Test
	void connectionSetKeepsDistinctEndpointsAfterAddAndRemove() throws Exception
	{
		Integer sepfid = FieldCatalog.getInstance().getId("LDIST_SEP");
		Integer depfid = FieldCatalog.getInstance().getId("LDIST_DEP");
		ConnectionSet conns = new ConnectionSet();
		// An empty set gives null for an endpoint field rather than an empty array.
		assertNull(conns.getIpPortList(sepfid));
		Connection toOther = tcp("10.0.0.1", 40000, "10.0.0.3", 80);
		conns.add(tcp("10.0.0.1", 40000, "10.0.0.2", 80));
		conns.add(toOther);
		conns.add(tcp("10.0.0.1", 40001, "10.0.0.2", 80));
		// Adding an equal connection again does not grow the set, so three of the four adds
		// remain.
		conns.add(tcp("10.0.0.1", 40000, "10.0.0.2", 80));
		assertEquals(3, conns.size());
		// Endpoint lists hold distinct address-port pairs in ascending order, and removing the
		// only connection to the third address takes its endpoint out of the destination list.
		assertEquals(List.of("10.0.0.1-40000", "10.0.0.1-40001"), texts(conns.getIpPortList(sepfid)));
		assertEquals(List.of("10.0.0.2-80", "10.0.0.3-80"), texts(conns.getIpPortList(depfid)));
		conns.remove(toOther);
		assertEquals(2, conns.size());
		assertEquals(List.of("10.0.0.2-80"), texts(conns.getIpPortList(depfid)));
		// A field the set does not index gives null.
		assertNull(conns.getIpPortList(FieldCatalog.getInstance().getId("LDIST_SIP")));
	}

	@Test
	void connectionKeysForIpv4AndIpv6Ends() throws Exception
	{
		// The key packs the ends in order: the first address's four bytes, 9c40 for port 40000,
		// the second address's four bytes, 0050 for port 80 and 06 for the protocol. IPv6 ends
		// take sixteen bytes each, and a mixed connection takes four for its IPv4 end and sixteen
		// for its IPv6 end.
		assertEquals(new BigInteger("0a0000019c400a000002005006", 16), tcp("10.0.0.1", 40000, "10.0.0.2", 80).getKey());
		assertEquals(new BigInteger("20010db800000000000000000000000101bb20010db80000000000000000000000020035" + "11", 16),
			new Connection(null, null, v6("2001:db8::1"), v6("2001:db8::2"), 443, 53, (short) 17).getKey());
		assertEquals(new BigInteger("0a0000019c40" + "20010db8000000000000000000000002" + "005006", 16),
			new Connection(v4("10.0.0.1"), null, null, v6("2001:db8::2"), 40000, 80, (short) 6).getKey());
		// A missing port leaves no key at all.
		assertNull(new Connection(v4("10.0.0.1"), v4("10.0.0.2"), null, null, 40000, null, (short) 6).getKey());
		// The protocol catalog is reloaded before the checks that print the protocol name.
		ProtocolCatalog.getInstance().reinit();
		assertEquals("TCP: 10.0.0.1-40000--10.0.0.2-80", tcp("10.0.0.1", 40000, "10.0.0.2", 80).toString());
		assertEquals("TCP: 10.0.0.1-40000--2001:db8:0:0:0:0:0:2-80",
			new Connection(v4("10.0.0.1"), null, null, v6("2001:db8::2"), 40000, 80, (short) 6).toString());
		assertTrue(tcp("10.0.0.1", 40000, "10.0.0.2", 80).compareTo(tcp("10.0.0.1", 40001, "10.0.0.2", 80)) < 0);
	}

	@Test
	void ipListsCountPerAddressAndRankTopAddresses() throws Exception
	{
		Ipv6 a6 = new Ipv6(v6("2001:db8::1"));
		IpList ips = new IpList();
		for (int i = 0; i < 3; i++)
			ips.add(a6);
		ips.add(167772161L); // 10.0.0.1
		ips.add(167772161L);
		ips.add(167772162L); // 10.0.0.2
		// Size counts distinct addresses: three, though six were added.
		assertEquals(3, ips.size());
		Map.Entry[] top = ips.getTopIps(2);
		assertEquals(2, top.length);
		assertEquals(a6, top[0].getKey());
		assertEquals(3, ((XLong) top[0].getValue()).getlong());
		assertEquals(167772161L, top[1].getKey());
		assertEquals(1, ips.getTopIps(1).length);
		// remove drops the address whatever its count, so the list shrinks to two and prints them
		// with the IPv4 address first.
		ips.remove(167772161L);
		assertEquals(167772162L, ips.getTopIps(2)[1].getKey());
		assertEquals("2: [10.0.0.2, 2001:db8:0:0:0:0:0:1]", ips.toString());

		IpNetList nets = new IpNetList();
		nets.add(v4("10.0.0.0"), (byte) 24);
		nets.add(v4("10.0.0.0"), (byte) 24);
		for (int i = 0; i < 3; i++)
			nets.add(v4("10.1.0.0"), (byte) 16);
		nets.add(v6("2001:db8::"), (byte) 32);
		// An entry without a mask is not kept, so the list holds three networks, with the repeated
		// /24 counted twice.
		nets.add(v4("10.2.0.0"), null);
		assertEquals("3: [10.0.0.0/24, 10.1.0.0/16, 2001:db8:0:0:0:0:0:0/32]", nets.toString());
		List<String> ranked = new ArrayList<String>();
		for (Map.Entry e : nets.getTopIps(5))
			ranked.add(e.getKey() + "=" + e.getValue());
		assertEquals(List.of("10.1.0.0/16=3", "10.0.0.0/24=2", "2001:db8:0:0:0:0:0:0/32=1"), ranked);
		// Removing the /16 drops all three of its repeats at once.
		nets.remove(new IpNetMask(v4("10.1.0.0"), (byte) 16));
		assertEquals(2, nets.size());
		assertEquals(2, nets.getTopIps(5).length);
	}

	@Test
	void linkKeysAndOrder() throws Exception
	{
		IpLink ab = new IpLink(v4("10.0.0.1"), v4("10.0.0.2"));
		IpLink ba = new IpLink(v4("10.0.0.2"), v4("10.0.0.1"));
		// Two IPv4 addresses are packed into one long, source in the high 32 bits; ordering
		// follows the key, so the reversed link sorts after.
		assertEquals(0x0a0000010a000002L, ab.getKey());
		assertTrue(ab.compareTo(ba) < 0);
		assertEquals(ab, new IpLink(v4("10.0.0.1"), v4("10.0.0.2")));
		assertEquals("10.0.0.1_10.0.0.2", ab.toString());

		IpPortLink ipl = new IpPortLink(v4("10.0.0.1"), 80, 443);
		// An address followed by two 16-bit ports: 0050 is 80 and 01bb is 443. A null port gives
		// no key.
		assertEquals(0x0a000001005001bbL, ipl.getKey());
		assertTrue(ipl.compareTo(new IpPortLink(v4("10.0.0.1"), 443, 80)) < 0);
		assertNull(new IpPortLink(v4("10.0.0.1"), 80, null).getKey());

		PortLink pl = new PortLink(80, 443);
		// A port link packs both ports into an int, first port high, so reversing the ports
		// changes both the key and the order.
		assertEquals(0x005001bb, pl.getKey());
		assertEquals(0x01bb0050, new PortLink(443, 80).getKey());
		assertTrue(pl.compareTo(new PortLink(443, 80)) < 0);
		assertEquals("80_443", pl.toString());
	}
}

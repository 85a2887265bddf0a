/*
 * Identifies one network connection by its source and destination address, two ports and a
 * protocol number, and packs these into a single BigInteger key. Each end may be IPv4 or IPv6.
 * getKey builds the key once and caches it. hashCode, equals and compareTo all go through that
 * key, so instances can act as sorted-map keys and order by it. toString renders the same parts as
 * text, with the protocol name taken from ProtocolCatalog.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.eventlog.nba.meta.ProtocolCatalog;
import com.adventnet.nba.util.NbaUtil;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;

public class Connection implements Comparable
{
	private Inet4Address sip = null;

	private Inet4Address dip = null;

	private Inet6Address sipv6 = null;

	private Inet6Address dipv6 = null;

	private Integer sport = null;

	private Integer dport = null;

	private Short proto = null;

	/**
	 * Cached key from getKey. It is set on the first call that has all parts present and is then
	 * returned as is; the private setters do not clear it.
	 */
	private BigInteger connection = null;

	public Connection()	{}

	public Connection(final Inet4Address sip, final Inet4Address dip, final Inet6Address sipv6, final Inet6Address dipv6,
		final Integer sport, final Integer dport, final Short proto)
	{
		this.sip = sip;
		this.dip = dip;
		this.sipv6 = sipv6;
		this.dipv6 = dipv6;
		this.sport = sport;
		this.dport = dport;
		this.proto = proto;
	}

	public Inet4Address getSip ()
	{
		return (this.sip);
	} 

	private void setSip (Inet4Address sip)
	{
		this.sip = sip;
	}

	public Inet4Address getDip ()
	{
		return (this.dip);
	} 

	private void setDip (Inet4Address dip)
	{
		this.dip = dip;
	}

	public Inet6Address getSipv6 ()
	{
		return (this.sipv6);
	}

	private void setSipv6(final Inet6Address sip)
	{
		this.sipv6 = sip;
	}

	public Inet6Address getDipv6 () 
	{
		return (this.dipv6);
	}

	private void setDipv6 (Inet6Address dip)
	{
		this.dipv6 = dip;
	} 

	public Integer getSport ()
	{
		return (this.sport);
	} 

	private void setSport (Integer sport)
	{
		this.sport = sport;
	} 

	public Integer getDport ()
	{
		return (this.dport);
	} 

	private void setDport (Integer dport)
	{
		this.dport = dport;
	} 

	public Short getProto ()
	{
	    return (this.proto);
	}

	private void setProto (Short proto)
	{
		this.proto = proto;
	}

	/**
	 * Returns null, and caches nothing, when either end has neither address or when a port or the
	 * protocol is null. Otherwise the bytes run as follows: a zero byte, the source address, two
	 * source-port bytes, the destination address, two destination-port bytes and the low byte of
	 * proto. The leading zero keeps the two's-complement BigInteger non-negative. The length is 14
	 * bytes for IPv4 to IPv4, 26 for either mixed case and 38 for IPv6 to IPv6.
	 */
	public BigInteger getKey ()
	{
		if (this.connection != null)
		{
			return (this.connection);
		}
		if (((this.getSip() == null) && (this.getSipv6() == null)) ||
			((this.getDip() == null) && (this.getDipv6() == null)) ||
			(this.getSport() == null) || (this.getDport() == null) ||
			(this.getProto() == null))
		{
			return (null);
		}
		byte[] conn_bytes = null;
		byte[] sip_bytes = null;
		byte[] sv6_bytes = null;
		byte[] sport_bytes = NbaUtil.toBytes(sport, 2);
		byte[] dip_bytes = null;
		byte[] dv6_bytes = null;
		byte[] dport_bytes = NbaUtil.toBytes(dport, 2);
		byte proto_bytes = proto.byteValue();
		// An end uses its IPv6 address whenever one is set, and its IPv4 address only when the
		// IPv6 one is null.
		if (this.sipv6 == null)
		{
			if (this.dipv6 == null)
			{
				sip_bytes = this.sip.getAddress();
				dip_bytes = this.dip.getAddress();
				conn_bytes = new byte[] {0, sip_bytes[0], sip_bytes[1], sip_bytes[2], sip_bytes[3], sport_bytes[0],
					sport_bytes[1], dip_bytes[0], dip_bytes[1], dip_bytes[2], dip_bytes[3], dport_bytes[0], 
					dport_bytes[1], proto_bytes};
			}
			else
			{
				sip_bytes = this.sip.getAddress();
				dv6_bytes = this.dipv6.getAddress();
				conn_bytes = new byte[] {0, sip_bytes[0], sip_bytes[1], sip_bytes[2], sip_bytes[3], sport_bytes[0],
					sport_bytes[1], dv6_bytes[0], dv6_bytes[1], dv6_bytes[2], dv6_bytes[3], dv6_bytes[4], dv6_bytes[5],
					dv6_bytes[6], dv6_bytes[7], dv6_bytes[8], dv6_bytes[9], dv6_bytes[10], dv6_bytes[11],
					dv6_bytes[12], dv6_bytes[13], dv6_bytes[14], dv6_bytes[15], dport_bytes[0], dport_bytes[1],
					proto_bytes};
			}
		}
		else
		{
			if (this.dipv6 == null)
			{
				sv6_bytes = this.sipv6.getAddress();
				dip_bytes = this.dip.getAddress();
				conn_bytes = new byte[]{0, sv6_bytes[0], sv6_bytes[1], sv6_bytes[2], sv6_bytes[3], sv6_bytes[4], sv6_bytes[5],
					sv6_bytes[6], sv6_bytes[7], sv6_bytes[8], sv6_bytes[9], sv6_bytes[10], sv6_bytes[11], sv6_bytes[12],
					sv6_bytes[13], sv6_bytes[14], sv6_bytes[15], sport_bytes[0], sport_bytes[1], dip_bytes[0],
					dip_bytes[1], dip_bytes[2], dip_bytes[3], dport_bytes[0], dport_bytes[1], proto_bytes};
			}
			else
			{
				sv6_bytes = this.sipv6.getAddress();
				dv6_bytes = this.dipv6.getAddress();
				conn_bytes = new byte[]{0, sv6_bytes[0], sv6_bytes[1], sv6_bytes[2], sv6_bytes[3], sv6_bytes[4], sv6_bytes[5],
					sv6_bytes[6], sv6_bytes[7], sv6_bytes[8], sv6_bytes[9], sv6_bytes[10], sv6_bytes[11], sv6_bytes[12],
					sv6_bytes[13], sv6_bytes[14], sv6_bytes[15], sport_bytes[0], sport_bytes[1], dv6_bytes[0],
					dv6_bytes[1], dv6_bytes[2], dv6_bytes[3], dv6_bytes[4], dv6_bytes[5], dv6_bytes[6], dv6_bytes[7],
					dv6_bytes[8], dv6_bytes[9], dv6_bytes[10], dv6_bytes[11], dv6_bytes[12], dv6_bytes[13],
					dv6_bytes[14], dv6_bytes[15], dport_bytes[0], dport_bytes[1], proto_bytes};
			}
		}

		// Keys compare as numbers, not byte by byte. A 26- or 38-byte key whose first address byte
		// is non-zero is therefore larger than any 14-byte key, since its value is at least 2 to
		// the power 192.
		this.connection = new BigInteger(conn_bytes);
		return (this.connection);
	}

	/**
	 * Like equals and compareTo, this uses getKey's result directly, so it relies on every part
	 * being set.
	 */
	public int hashCode ()
	{
		return (this.getKey().hashCode());
	}

	/**
	 * Two connections are equal when their keys are numerically equal; compareTo casts the
	 * argument to Connection.
	 */
	public boolean equals (Object k)
	{
		return (this.compareTo(k) == 0);
	}

	public int compareTo (Object k)
	{
		return (this.getKey().compareTo(((Connection)k).getKey()));
	}

	public String toString ()
	{
		// Needs proto to be non-null; the catalog maps its int value to a name.
		String protocol = ProtocolCatalog.getInstance().getName(new Integer(this.proto.intValue()));
		if (((this.getSip() == null) && (this.getSipv6() == null)) || ((this.getDip() == null) && (this.getDipv6() == null)))
		{
			return null;
		}
		String sipstr = null;
		String dipstr = null;
		// The IPv6 text is used for both ends when both are IPv6. Otherwise each end gives its
		// IPv4 text, or its IPv6 text when it has no IPv4 address.
		if ((this.getSipv6() != null) && (this.getDipv6() != null))
		{
			sipstr = this.getSipv6().getHostAddress();
			dipstr = this.getDipv6().getHostAddress();
		}
		else
		{
			sipstr = (this.getSip() != null) ? this.getSip().getHostAddress() : this.getSipv6().getHostAddress();
			dipstr = (this.getDip() != null) ? this.getDip().getHostAddress() : this.getDipv6().getHostAddress();
		}

		if (this.getSport().intValue() == 0 && this.getDport().intValue() == 0)
		{
			return (protocol + ": " + sipstr + "--" + dipstr);
		}
		else
		{
			return (protocol + ": " + sipstr + "-" + this.getSport().intValue() + "--" + dipstr + "-" + this.getDport().intValue());
		}
	}
}

/*
 * Pairs an IPv4 network address with a mask byte. It orders, hashes and compares instances by one
 * Long key packed from both, so they work as sorted-map keys.
 */
package com.adventnet.eventlog.nba.data;

import java.math.BigInteger;
import java.net.Inet4Address;

public class IpNetMask implements Comparable
{
	private Inet4Address nip = null;

	private Byte mask = null;

	private Long ipnetmask = null;

	public IpNetMask (final Inet4Address nip, final Byte mask)
	{
		this.nip = nip;
		this.mask = mask;
	}

	public Inet4Address getNetIp ()
	{
		return this.nip;
	}

	public Byte getMask ()
	{
		return this.mask;
	}

	public Long getKey ()
	{
		if (this.ipnetmask != null)
		{
			return this.ipnetmask;
		}
		if ((this.getNetIp() == null) || (this.getMask() == null))
		{
			return null;
		}
		byte[] nip_bytes = this.nip.getAddress();
		byte maskbyte = this.mask.byteValue();
		byte[] nipmask_bytes = new byte[]{nip_bytes[0], nip_bytes[1], nip_bytes[2], nip_bytes[3], maskbyte};
		BigInteger bigint = new BigInteger(nipmask_bytes);
		this.ipnetmask = new Long(bigint.longValue());
		return this.ipnetmask;
	}

	public int hashCode ()
	{
		return (this.getKey().hashCode());
	}

	public boolean equals (final Object k)
	{
		return (this.compareTo(k) == 0);
	}

	public int compareTo (final Object k)
	{
		return (this.getKey().compareTo(((IpNetMask)k).getKey()));
	}

	public String toString ()
	{
		return (this.nip.getHostAddress() + "/" + this.mask);
	}
}

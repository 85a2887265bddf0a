/*
 * Turns an IPv6 network address and a mask into one 17-byte BigInteger key, cached on first use.
 * compareTo, equals and hashCode all go through that key, so instances can serve as sorted or
 * hashed map keys.
 */
package com.adventnet.eventlog.nba.data;

import java.math.BigInteger;
import java.net.Inet6Address;

/**
 * Unique key for the IPv6 NetMask combination
 * NetIP and mask
 */

public class Ipv6NetMask implements Comparable
{
	private Inet6Address nip = null;
    private Byte mask = null;
	private BigInteger ipv6netmask = null;

    public Ipv6NetMask(Inet6Address nip, Byte mask)
    {
        this.nip = nip;
        this.mask = mask;
    }

    public Inet6Address getNetIp()
    {
        return nip;
    }

    public Byte getMask()
    {
        return mask;
    }

    public BigInteger getKey()
    {
        if( ipv6netmask != null )
            return ipv6netmask;

        // Returns null when either part is missing, and nothing is cached then.
        if( getNetIp() == null || getMask() == null )
            return null;

        byte[] nip_bytes = nip.getAddress();
        byte maskbyte = mask.byteValue();
        // The mask byte comes after the 16 address bytes, so it is the least significant byte. For
        // example, /64 and /48 on the same address differ only there, and the /64 key is 16
        // larger.
        byte[] nipmask_bytes = new byte[] { nip_bytes[0], nip_bytes[1],nip_bytes[2],nip_bytes[3],nip_bytes[4],
                    nip_bytes[5],nip_bytes[6],nip_bytes[7],nip_bytes[8],nip_bytes[9],nip_bytes[10],nip_bytes[11],
                    nip_bytes[12],nip_bytes[13],nip_bytes[14],nip_bytes[15], maskbyte };
        
		this.ipv6netmask = new BigInteger( nipmask_bytes );

		return this.ipv6netmask;
	}

	public int hashCode()
	{
		return getKey().hashCode();
	}

	public boolean equals( Object k )
	{
		return ( compareTo( k ) == 0 );
	}

	public int compareTo( Object k )
	{
		return getKey().compareTo( ((Ipv6NetMask)k).getKey() );
	}

	public String toString()
	{
		return nip.getHostAddress() + "/"+ mask;
	}
}

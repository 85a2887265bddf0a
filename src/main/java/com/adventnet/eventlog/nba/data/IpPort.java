/*
 * Packs an IPv4 or IPv6 address and a port into one BigInteger key, and bases ordering, equality
 * and hashing on that key so instances can act as sorted or hashed map keys. The key is built on
 * the first getKey call and cached. The fields have no setters, so the cached key never goes
 * stale.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.nba.util.NbaUtil;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;

/**
 * Unique key for the IP -Port combination
 */

public class IpPort implements Comparable
{
		/**
		 * Either ip or ipv6 is expected to be set; when both are, getKey uses ipv6 while toString
		 * shows ip.
		 */
		private Inet4Address ip = null;
        private Inet6Address ipv6 = null;
		private Integer port = null;
		private BigInteger ipport = null;

		public IpPort()
		{
		}

		public IpPort( Inet4Address ip, Inet6Address ipv6, Integer port )
		{
			this.ip = ip;
            this.ipv6 = ipv6;
			this.port = port;
		}

		public Inet4Address getIp()
		{ 
			return ip;
		}
        public Inet6Address getIpv6()
        {
            return ipv6;
        }

		public Integer getPort()
		{ 
			return port;
		}

		public BigInteger getKey()
		{
			if( ipport != null )
				return ipport;

			// Returns null when there is no address or no port, and nothing is cached, so a later
			// call tries again.
			if( ( getIp() == null && getIpv6() == null ) || getPort() == null )
				return null;

			byte[] ip_bytes = null;
			byte[] port_bytes = null;
			byte[] ipv4_bytes = null;
			byte[] ipv6_bytes = null;
			port_bytes = NbaUtil.toBytes( getPort(), 2 );
            if( this.ipv6 == null )
            {
                ipv4_bytes = ip.getAddress();
                // The IPv4 key is 6 bytes: the 4 address bytes, then the 2 port bytes from
                // NbaUtil.toBytes.
                ip_bytes = new byte[] { ipv4_bytes[0], ipv4_bytes[1], ipv4_bytes[2], ipv4_bytes[3], port_bytes[0], port_bytes[1] };
            }
            else
            {
                ipv6_bytes = ipv6.getAddress();
                // The IPv6 key is 18 bytes: the 16 address bytes, then the same 2 port bytes.
                ip_bytes = new byte[] { ipv6_bytes[0], ipv6_bytes[1],ipv6_bytes[2],ipv6_bytes[3],ipv6_bytes[4],
                    ipv6_bytes[5],ipv6_bytes[6],ipv6_bytes[7],ipv6_bytes[8],ipv6_bytes[9],ipv6_bytes[10],ipv6_bytes[11],
                    ipv6_bytes[12],ipv6_bytes[13],ipv6_bytes[14],ipv6_bytes[15], port_bytes[0], port_bytes[1] };
            }
			// BigInteger reads the array as big-endian two's complement, so an address whose first
			// byte is 128 or more gives a negative key, and ordering follows that signed value.
			ipport = new BigInteger( ip_bytes );

			return ipport;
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
			return getKey().compareTo( ((IpPort)k).getKey() );
		}

		public String toString()
		{
			return ( ip != null ? ip.getHostAddress() : ipv6.getHostAddress() )+"-"+getPort();
		}
	}

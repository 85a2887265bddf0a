/*
 * Stand-in for the NBA engine's Ipv6: an IPv6 address, printed as text and ordered by its bytes.
 */
package com.adventnet.nba.dstruct;

import java.net.Inet6Address;
import java.util.Arrays;

public class Ipv6 implements Comparable
{
	private final Inet6Address address;

	public Ipv6(Inet6Address address)
	{
		this.address = address;
	}

	public String getValue()
	{
		return address.getHostAddress();
	}

	public int compareTo(Object o)
	{
		return Arrays.compareUnsigned(address.getAddress(), ((Ipv6) o).address.getAddress());
	}

	public boolean equals(Object o)
	{
		return o instanceof Ipv6 && compareTo(o) == 0;
	}

	public int hashCode()
	{
		return Arrays.hashCode(address.getAddress());
	}

	public String toString()
	{
		return getValue();
	}
}

/*
 * Counts how often each IPv4 address (held as a Long) and each Ipv6 value is added. The counts
 * live in two sorted maps from address to an XLong counter, and each map is created on its first
 * add. getTopIps merges the entries of both maps and picks those with the highest counts, caching
 * the array until an add, remove or clear resets it. toString lists the addresses, IPv4 ones
 * first.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.nba.dstruct.Ipv6;
import com.adventnet.nba.util.NbaUtil;
import com.adventnet.nba.util.XLong;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IpList
{
	private TreeMap ipv4List = null;

	private TreeMap ipv6List = null;

	private Map.Entry[] topips = null;

	public int ipv4size ()
	{
		return (this.ipv4List == null ? 0 : this.ipv4List.size());
	}

	public int ipv6size ()
	{
		return (this.ipv6List == null ? 0 : this.ipv6List.size());
	}

	public int size ()
	{
		return (this.ipv4size() + this.ipv6size());
	}

	public Object[] getIpv4List ()
	{
		if (this.ipv4size() == 0)
		{
			return null;
		}
		return this.ipv4List.keySet().toArray();
	}

	public Object[] getIpv6List ()
	{
		if (this.ipv6size() == 0)
		{
			return null;
		}
		return this.ipv6List.keySet().toArray();
	}

	public void add (Long ip)
	{
		if (ip == null)
		{
			return;
		}
		this.topips = null;
		if (this.ipv4List == null)
		{
			this.ipv4List = new TreeMap();
		}
		// Repeated adds of an equal key raise the same counter by one each time; only an unseen
		// key gets a new XLong.
		XLong xl_ip = (XLong) this.ipv4List.get(ip);
		if (xl_ip == null)
		{
			xl_ip = new XLong ();
			this.ipv4List.put(ip, xl_ip);
		}
		xl_ip.setlong(xl_ip.getlong() + 1);
	}

	public void add (Ipv6 ipv6)
	{
		if (ipv6 == null)
		{
			return;
		}
		this.topips = null;
		if (this.ipv6List == null)
		{
			this.ipv6List = new TreeMap();
		}
		XLong xl_ip = (XLong) this.ipv6List.get(ipv6);
		if (xl_ip == null)
		{
			xl_ip = new XLong ();
			this.ipv6List.put(ipv6, xl_ip);
		}
		xl_ip.setlong(xl_ip.getlong() + 1);
	}

	public void remove (Long ip)
	{
		if ((ip == null) || (this.ipv4List == null))
		{
			return;
		}
		this.topips = null;
		// Removes the address together with its whole count, whatever that count was.
		this.ipv4List.remove(ip);
	}

	public void remove (Ipv6 ipv6)
	{
		if ((ipv6 == null) || (this.ipv6List == null))
		{
			return;
		}
		this.topips = null;
		this.ipv6List.remove(ipv6);
	}

	public void clear ()
	{
		this.topips = null;
		this.ipv4List = null;
		this.ipv6List = null;
	}

	public Map.Entry[] getTopIps (int depth)
	{
		// The last result is returned again while the same depth is asked and no add, remove or
		// clear has run since.
		if (this.topips != null && this.topips.length == depth)
		{
			return this.topips;
		}
		if (depth < 0)
		{
			return null;
		}
		if ((this.ipv4List == null) && (this.ipv6List == null))
		{
			return null;
		}
		Set ipv4set = (this.ipv4List == null ? null : this.ipv4List.entrySet());
		Map.Entry[] ipv4entries = (ipv4set == null ? null : (Map.Entry[])ipv4set.toArray(new Map.Entry[ipv4set.size()]));
		Set ipv6set = (this.ipv6List == null ? null : this.ipv6List.entrySet());
		Map.Entry[] ipv6entries = (ipv6set == null ? null : (Map.Entry[])ipv6set.toArray(new Map.Entry[ipv6set.size()]));
		Map.Entry[] entries = this.merge(ipv4entries, ipv6entries);
		// find 'depth' most-active top-IPs
		if (depth > entries.length)
		{
			depth = entries.length;
		}
		topips = new Map.Entry[depth];
		// Each entry walks down the array. It fills the first empty slot, or swaps with a slot
		// holding a strictly smaller count and carries the displaced entry further down; anything
		// carried past the end is dropped. Example with counts 3, 5, 4 and depth 2: 3 gives [3].
		// Then 5 swaps in and 3 moves to slot 1, giving [5, 3]. Then 4 passes 5, swaps with 3, and
		// 3 falls off, leaving [5, 4].
		for (int i = 0; i < entries.length; i++)
		{
			Map.Entry value = entries[i];
			for (int j = 0; j < topips.length; j++)
			{
				if (topips[j] == null)
				{
					topips[j] = value;
					break;
				}
				else
				{
					Map.Entry t = topips[j];
					if (((XLong)value.getValue()).getlong() > ((XLong)t.getValue()).getlong())
					{
						topips[j] = value;
						value = t;
					}
				}
			}
		}
		return topips;
	}

	/**
	 * Joins two entry arrays, the first one first. When one side is null, the other array itself
	 * is returned, not a copy; two nulls give null.
	 */
	public Map.Entry[] merge (Map.Entry[] entries1, Map.Entry[] entries2)
	{
		boolean empty1 = ((entries1 == null) ? true : false);
		boolean empty2 = ((entries2 == null) ? true : false);
		if (empty1 && empty2)
		{
			return null;
		}
		else if (empty1)
		{
			return entries2;
		}
		else if (empty2)
		{
			return entries1;
		}
		else
		{
			Map.Entry[] entries = new Map.Entry[entries1.length + entries2.length];
			System.arraycopy(entries1, 0, entries, 0, entries1.length);
			System.arraycopy(entries2, 0, entries, entries1.length, entries2.length);
			return entries;
		}
	}

	public String toString ()
	{
		if (this.size() == 0)
		{
			return null;
		}
		StringBuffer content = new StringBuffer ();
		try
		{
			// The output is the total, a colon, then every address in brackets separated by
			// commas, each part in ascending key order with IPv4 before IPv6.
			content.append(this.size() + ": [");
			Object[] ipv4list = this.getIpv4List();
			if (ipv4list != null)
			{
				for (int i = 0; i < ipv4list.length; i++)
				{
					Long ip = (Long)ipv4list[i];
					content.append(NbaUtil.toAddr(ip.longValue()));
					if (i != ipv4list.length - 1)
					{
						content.append(", ");
					}
				}
			}
			Object[] ipv6list = this.getIpv6List();
			if (ipv6list != null)
			{
				// The separator is added only when IPv4 addresses were written before.
				if (ipv4list != null)
				{
					content.append(", ");
				}
				for (int i = 0; i < ipv6list.length; i++)
				{
					Ipv6 ipv6 = (Ipv6)ipv6list[i];
					content.append(ipv6.getValue());
					if (i != ipv6list.length - 1)
					{
						content.append(", ");
					}
				}
			}
			content.append("]");
			return content.toString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
}

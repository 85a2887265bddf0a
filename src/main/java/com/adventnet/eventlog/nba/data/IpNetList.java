/*
 * Counts how often each network address with its mask byte is added. IPv4 pairs are keyed by
 * IpNetMask and IPv6 pairs by Ipv6NetMask, each in its own sorted map to an XLong counter. Adding
 * builds a key object from the address and mask, so equal pairs share one counter. getTopIps
 * merges both maps and keeps the highest counts, caching that array until any add, remove or
 * clear. toString prints each key's own text.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.nba.util.XLong;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IpNetList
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

	public void add (final Inet4Address nip, final Byte mask)
	{
		// Both address and mask must be given. If either is null the call does nothing and leaves
		// the cached top list in place.
		if ((nip == null) || (mask == null))
		{
			return;
		}
		this.topips = null;
		if (this.ipv4List == null)
		{
			this.ipv4List = new TreeMap();
		}
		IpNetMask netmask = new IpNetMask(nip, mask);
		XLong xl_nmask = (XLong) this.ipv4List.get(netmask);
		if (xl_nmask == null)
		{
			xl_nmask = new XLong ();
			this.ipv4List.put(netmask, xl_nmask);
		}
		xl_nmask.setlong(xl_nmask.getlong() + 1);
	}

	public void add (final Inet6Address nip, final Byte mask)
	{
		if ((nip == null) || (mask == null))
		{
			return;
		}
		this.topips = null;
		if (this.ipv6List == null)
		{
			this.ipv6List = new TreeMap();
		}
		Ipv6NetMask netmask = new Ipv6NetMask(nip, mask);
		XLong xl_nmask = (XLong) this.ipv6List.get(netmask);
		if (xl_nmask == null)
		{
			xl_nmask = new XLong ();
			this.ipv6List.put(netmask, xl_nmask);
		}
		xl_nmask.setlong(xl_nmask.getlong() + 1);
	}

	/**
	 * Takes the key object itself. Any IpNetMask with the same address and mask finds the entry,
	 * which is removed along with its full count.
	 */
	public void remove (IpNetMask netmask)
	{
		if ((netmask == null) || (this.ipv4List == null))
		{
			return;
		}
		this.topips = null;
		this.ipv4List.remove(netmask);
	}

	public void remove (Ipv6NetMask netmask)
	{
		if ((netmask == null) || (this.ipv6List == null))
		{
			return;
		}
		this.topips = null;
		this.ipv6List.remove(netmask);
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
		// An entry fills the first empty slot or displaces a strictly smaller count, which then
		// moves on down; whatever passes the end is lost. With counts 2 (a), 2 (b), 7 and depth 2,
		// the steps are as follows. First comes [a]. Then [a, b], since equal counts do not swap.
		// Then 7 swaps to the front and carries a to slot 1. Because a does not exceed b, a is
		// dropped, leaving [7, b].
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
	 * Concatenates the first array and then the second. When one side is null, the other is
	 * returned as is; two nulls give null.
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
			content.append(this.size() + ": [");
			Object[] ipv4list = this.getIpv4List();
			if (ipv4list != null)
			{
				for (int i = 0; i < ipv4list.length; i++)
				{
					IpNetMask ipnmask = (IpNetMask)ipv4list[i];
					content.append(ipnmask.toString());
					if (i != ipv4list.length - 1)
					{
						content.append(", ");
					}
				}
			}
			Object[] ipv6list = this.getIpv6List();
			if (ipv6list != null)
			{
				if (ipv4list != null)
				{
					content.append(", ");
				}
				for (int i = 0; i < ipv6list.length; i++)
				{
					Ipv6NetMask ipv6nmask = (Ipv6NetMask)ipv6list[i];
					content.append(ipv6nmask.toString());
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

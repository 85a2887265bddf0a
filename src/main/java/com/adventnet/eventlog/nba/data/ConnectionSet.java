/*
 * Holds a set of Connection objects under their own ordering and derives, on request, the distinct
 * source or destination address-and-port pairs among them. Connections live in a synchronized
 * sorted map that is created on the first add. The two derived arrays are cached and dropped on
 * every add, remove or clear, so they are rebuilt from the current map. Which side getIpPortList
 * returns depends on the field id passed in, matched against ids looked up by name in
 * FieldCatalog.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.nba.meta.FieldCatalog;

import java.util.Collections;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class ConnectionSet
{
	/**
	 * Maps each Connection to itself. Adding a connection whose key equals an existing one
	 * replaces that entry.
	 */
	private SortedMap connMap = null;

	private IpPort[] sepList = null;

	private IpPort[] depList = null;

	private Integer sepfid = null;

	private Integer depfid = null;

	public int size ()
	{
		return ((this.connMap == null) ? 0 : this.connMap.size());
	}

	public Connection[] getConnectionList ()
	{
		if (this.size() == 0)
		{
			return null;
		}
		// Values come out in ascending key order. An empty set gives null rather than an empty
		// array.
		final Object[] values = this.connMap.values().toArray();
		final Connection[] connlist = new Connection[values.length];
		System.arraycopy(values, 0, connlist, 0, values.length);
		return (connlist);
	}

	public IpPort[] getIpPortList (final Integer fid)
	{
		// On repeat calls the cached array itself is returned, so callers share it until the next
		// add, remove or clear.
		if (Objects.equals(fid, this.getSepField()))
		{
			if (sepList != null)
			{
				return sepList;
			}
			SortedMap sepMap = new TreeMap();
			Connection[] connlist = this.getConnectionList();
			if (connlist == null || connlist.length == 0)
			{
				return null;
			}
			// filter and store unique src-port
			for (int i = 0; i < connlist.length; i++)
			{
				IpPort sep = new IpPort(connlist[i].getSip(), connlist[i].getSipv6(), connlist[i].getSport());
				// IpPort objects that compare equal collapse into one entry, so a source shared by
				// several connections appears once.
				sepMap.put(sep, sep);
			}
			Object[] sepvalues = sepMap.values().toArray();
			if (sepvalues == null || sepvalues.length == 0)
			{
				return null;
			}
			sepList = new IpPort[sepvalues.length];
			System.arraycopy(sepvalues, 0, sepList, 0, sepvalues.length);
			return (sepList);
		}
		else if (Objects.equals(fid, this.getDepField()))
		{
			if (this.depList != null)
			{
				return this.depList;
			}
			SortedMap depMap = new TreeMap ();
			Connection[] connlist = this.getConnectionList();
			if (connlist == null || connlist.length == 0)
			{
				return null;
			}
			// filter and store unique dst-port
			for (int i = 0; i < connlist.length; i++)
			{
				IpPort dep = new IpPort(connlist[i].getDip(), connlist[i].getDipv6(), connlist[i].getDport());
				depMap.put(dep, dep);
			}
			Object[] depvalues = depMap.values().toArray();
			if (depvalues == null || depvalues.length == 0)
			{
				return null;
			}
			this.depList = new IpPort[depvalues.length];
			System.arraycopy(depvalues, 0, this.depList, 0, depvalues.length);
			return (this.depList);
		}
		return null;
	}

	public void add (final Connection conn)
	{
		if (conn == null)
		{
			return;
		}
		if (this.connMap == null)
		{
			this.connMap = Collections.synchronizedSortedMap(new TreeMap());
		}
		this.connMap.put(conn, conn);
		// reset src-ports, and dst-ports
		sepList = null;
		depList = null;
	}

	public void remove (final Connection conn)
	{
		if (this.size() == 0 || conn == null)
		{
			return;
		}
		this.connMap.remove(conn);
		// reset src-ports, and dst-ports
		this.sepList = null;
		this.depList = null;
	}

	public void clear ()
	{
		// Dropping the map makes size return 0; the next add creates a new map.
		this.connMap = null;
		this.sepList = null;
		this.depList = null;
	}

	private Integer getSepField ()
	{
		if (this.sepfid != null)
		{
			return this.sepfid;
		}
		// The id is kept only once the catalog returns non-null; a null result is looked up again
		// on the next call.
		this.sepfid = FieldCatalog.getInstance().getId("LDIST_SEP");
		return this.sepfid;
	}

	private Integer getDepField ()
	{
		if (this.depfid != null)
		{
			return this.depfid;
		}
		this.depfid = FieldCatalog.getInstance().getId("LDIST_DEP");
		return this.depfid;
	}
}

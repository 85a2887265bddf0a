/*
 * Stand-in for the NBA engine's catalogs: the base they share here. Entries come from one table
 * of the configuration (rows with ID and NAME, and where a kind is given only the rows whose KIND
 * is it), read through the persistence stand-in on first use or reinit().
 */
package com.adventnet.nba.meta;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.nba.engine.NbaPersistenceRemote;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public abstract class NbaCatalog<T> implements Catalog
{
	private final String table;
	private final String kind;
	private TreeMap<Integer, T> entries = null;
	private HashMap<String, Integer> nameIds = null;
	private HashMap<Integer, String> idNames = null;

	protected NbaCatalog(String table, String kind)
	{
		this.table = table;
		this.kind = kind;
	}

	/** The entry a row describes. */
	protected abstract T build(Row row);

	private TreeMap<Integer, T> entries()
	{
		if (entries == null)
			reinit();
		return entries;
	}

	public int size() { return entries().size(); }

	public void clear()
	{
		entries = null;
		nameIds = null;
		idNames = null;
	}

	public boolean isInit() { return entries != null; }

	public synchronized void reinit()
	{
		TreeMap<Integer, T> loaded = new TreeMap<Integer, T>();
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		HashMap<Integer, String> names = new HashMap<Integer, String>();
		SelectQuery sqry = new SelectQueryImpl(new Table(table));
		sqry.addSelectColumn(new Column(null, "*"));
		if (kind != null)
			sqry.setCriteria(new Criteria(new Column(table, "KIND"), kind, 0));
		Iterator rows = NbaPersistenceRemote.getPersistence().get(sqry).getRows(table);
		while (rows.hasNext())
		{
			Row row = (Row) rows.next();
			Integer id = (Integer) row.get("ID");
			loaded.put(id, build(row));
			ids.put((String) row.get("NAME"), id);
			names.put(id, (String) row.get("NAME"));
		}
		nameIds = ids;
		idNames = names;
		entries = loaded;
	}

	public Integer getId(String name)
	{
		entries();
		return name == null ? null : nameIds.get(name);
	}

	public String getName(Integer id)
	{
		entries();
		return idNames.get(id);
	}

	public T get(Integer id) { return id == null ? null : entries().get(id); }

	public T get(String name) { return get(getId(name)); }

	protected List<T> values() { return new ArrayList<T>(entries().values()); }
}

/*
 * Keeps one process-wide catalog of network protocols, found by numeric id or by name, and fills
 * it from the ProtocolMap table. It holds a TreeMap from id to Protocol and a HashMap from name to
 * id; both are null while the catalog is empty, and size() of the id map guards every lookup.
 * add() creates the maps on first use and remove() nulls them once the last entry goes, so the
 * list methods return null rather than empty arrays.
 */
package com.adventnet.eventlog.nba.meta;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.nba.engine.NbaPersistenceRemote;
import com.adventnet.nba.meta.Catalog;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class ProtocolCatalog implements Catalog {
	private static ProtocolCatalog protocolCatalogOne = null;
	
	static { protocolCatalogOne = new ProtocolCatalog(); }
	
	
	/**
	 * Sorted by id, so getIdList, getList and toString return entries in ascending id order.
	 */
	private TreeMap protocolMap = null;
	
	/**
	 * Maps each name to the id it was last added under; getNameList follows HashMap order, which
	 * is unspecified.
	 */
	private HashMap nameIdMap = null;
	
	
	private ProtocolCatalog() { }
	
	public static ProtocolCatalog getInstance() { return protocolCatalogOne; }
	
	public int size() {
		return  (protocolMap == null? 0: protocolMap.size());
	}
	
	/**
	 * Checks size() first because nameIdMap is null on an empty catalog.
	 */
	public Integer getId(String name) {
		return (size() == 0? null: (Integer)nameIdMap.get(name)); 
	}
	
	public String getName(Integer id) {
		Protocol p = get(id);
		return (p == null? null: p.getName());
	}
	
	public Integer[] getIdList() {
		if (size() == 0) {
			return null;
		}
		
		Object[] keys = protocolMap.keySet().toArray();
		Integer[] idList = new Integer[keys.length];
		System.arraycopy(keys, 0, idList, 0, keys.length);
		return idList;
	}
	
	public String[] getNameList() {
		if (size() == 0) {
			return null;
		}
		
		Object[] keys = nameIdMap.keySet().toArray();
		String[] nameList = new String[keys.length];
		System.arraycopy(keys, 0, nameList, 0, keys.length);
		return nameList;
	}
	
	public Protocol[] getList() {
		if (size() == 0) {
			return null;
		}

		Object[] values = protocolMap.values().toArray();
		Protocol[] protocolList = new Protocol[values.length];
		System.arraycopy(values, 0, protocolList, 0, values.length);
		return protocolList;
	}
	
	
	public Protocol get(Integer id) {
		return (size() == 0? null: (Protocol)protocolMap.get(id));
	}
	
	public Protocol get(String name) {
		try { 
			// An unknown name gives a null key, and TreeMap.get(null) throws NullPointerException
			// under natural ordering; the catch turns that into a null result.
			return (size() == 0? null: (Protocol)protocolMap.get(nameIdMap.get(name)));
		}
		catch(Exception ex) { 
			return null; 
		}
	}
	
	public void add(Protocol protocol) {
		// Rejects null protocols, null or blank names, and ids outside -1..254, so id 300, for
		// example, is silently ignored.
		if (!Protocol.isValid(protocol)) {
			return;
		}
		
		if (size() == 0) {
			protocolMap = new TreeMap();
			nameIdMap = new HashMap();
		}
		else {
			// When an id is replaced, its old name is dropped so the name list holds no stale
			// entries, unless that name now points to another id. A name reused under another id
			// only repoints nameIdMap; the other id stays in protocolMap.
			Protocol prevP = (Protocol)protocolMap.get(protocol.getId());
			if (prevP != null) {
				nameIdMap.remove(prevP.getName(), prevP.getId());
			}
		}
		
		protocolMap.put(protocol.getId(), protocol);
		nameIdMap.put(protocol.getName(), protocol.getId());
	}
	
	
	public void remove(Integer id) {
		if (size() == 0) {
			return;
		}
		
		Protocol prevP = (Protocol)protocolMap.remove(id);
		if (prevP != null) {
			// The two-argument remove drops the name only while it still maps to this id, so a
			// name reassigned to another id stays.
			nameIdMap.remove(prevP.getName(), id);
		}
		
		// After the last entry goes, both maps return to null and add() recreates them.
		if (size() == 0) {
			clear();
		}
	}
	
	
	public void clear() {
		protocolMap = null;
		nameIdMap = null;
	}
	
	
	public boolean isInit() {
		return size() != 0;
	}
	
	
	public void reinit() {
		clear();
		// Without the clear first, selectConf would merge rows into the existing entries instead
		// of replacing them.
		selectConf(-1);
	}
	
	
	/**
	 * Loads protocols from the ProtocolMap table into the catalog; a key of -1
	 * loads all rows, any other key only the row with that PROT_ID.
	 */
	public void selectConf(int key) {
		SelectQuery sqry = new SelectQueryImpl(new Table("ProtocolMap"));
		sqry.addSelectColumn(new Column(null, "*"));
		if(key!=-1)
		{
			sqry.setCriteria(new Criteria(new Column("ProtocolMap","PROT_ID"),new Integer(key) , 0));
		}
		try {
			DataObject sqrydo = NbaPersistenceRemote.getPersistence().get(sqry);
			Iterator i = sqrydo.getRows("ProtocolMap");
			Protocol prot;
			Row row;
			int cnt = 0;
			String name;
			Integer id;
			for(cnt = 0; i.hasNext(); ) {
				prot = new Protocol();
				row = (Row)i.next();
				if(row != null) {
					// Rows without PROT_ID are skipped; a row with a null or blank PROTOCOLNAME is
					// dropped by add's validity check.
					id = (Integer)row.get("PROT_ID");
					name = (String)row.get("PROTOCOLNAME");
					if (id != null) {
						prot.setId(id);
						prot.setName(name);
						getInstance().add(prot);
					}
				}
				
				cnt++;		

			} 
				
		} catch(Exception ex) {
			// A failure is only printed; protocols added before it stay in the catalog.
			ex.printStackTrace();
		}
	}
	
	
	
	/** Writes the catalog content to a test log file under the server home,
	 * if that file is still empty. This has just been provided as a test API.
	 */
	public void toTestLog() {
		String content = this.toString();
		if (content == null || content.trim().equals("")) {
			return;
		}
		
		try {
			File f = new File(System.getProperty("server.home") + 
				File.separator + "NBA" + File.separator + "logs" + 
				File.separator + "ProtocolCatalog_TestLog.xml");
			// Append mode keeps existing content, and the length check below means a file that
			// already has content is never written to.
			FileWriter fwriter = new FileWriter(f, true);
			BufferedWriter bwriter = new BufferedWriter(fwriter);
			if (f.length() == 0) {
				bwriter.write(content);
				bwriter.flush();
			}
			bwriter.close();
		}
		catch(Exception ioex) {
			ioex.printStackTrace();
			return;
		}
	}
	
	
	public String toString() {
		if (size() == 0) {
			return null;
		}
		
		Protocol[] protocolList = ProtocolCatalog.getInstance().getList();
		if (protocolList == null || protocolList.length == 0) {
			return null;
		}
		
		StringBuffer content = new StringBuffer();
		content.append("<ProtocolCatalog>" + "\r\n");
		for (int i = 0; i < protocolList.length; i++) {
			content.append("   " + protocolList[i].toString() + "\r\n");
		}
		content.append("</ProtocolCatalog>");
		return content.toString();
	}
}

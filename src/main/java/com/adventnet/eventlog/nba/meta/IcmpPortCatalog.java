/*
 * Keeps a single shared table of ICMP entries read from the IcmpPort database table, indexed by
 * port number in ascending order and by name to port. The catalog starts empty; reinit() or
 * selectConf() must be called to fill it, and every entry goes through add(), which drops invalid
 * ones. Both maps stay null while empty, so size() guards every lookup. toString() and toTestLog()
 * render the current contents for inspection.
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

public class IcmpPortCatalog implements Catalog
{
	private static IcmpPortCatalog iportCatalogOne = null;
	
	static
	{
		iportCatalogOne = new IcmpPortCatalog();
	}
	/* Sorted TreeMap key=id, value=icmp Port object */
	private TreeMap iportMap = null; 
	/* Unsorted HashMap key=Name, values=Id */
	private HashMap nameIdMap = null;

	/* Constructor */
	private IcmpPortCatalog()
	{
	}
	
	/* Public access */
	public static IcmpPortCatalog getInstance()
	{
		return iportCatalogOne;
	}
	
	public int size()
	{
		return (iportMap == null) ? 0 : iportMap.size() ;
	}
	
	/**
	 * Each name maps to one port; when two entries share a name, the later add wins.
	 */
	public Integer getPort(String name)
	{
		return (size() == 0) ? null : (Integer)nameIdMap.get(name);
	}
	
	public String getName(Integer port)
	{
		IcmpPort i = get(port);
		return (i == null) ? null : i.getName();
	}
	
	public Integer[] getPortList()
	{
		if(size() == 0)
		{
			return null;
		}
		
		Object[] keys = iportMap.keySet().toArray();
		Integer[] portList = new Integer[keys.length];
		System.arraycopy( keys, 0, portList, 0, keys.length );
		return portList;
	}
	
	public String[] getNameList()
	{
		if(size() == 0)
		{
			return null;
		}
		Object[] keys = nameIdMap.keySet().toArray();
		String[] nameList = new String[keys.length];
		System.arraycopy( keys, 0, nameList, 0, keys.length );
		return nameList;
	}
	
	public IcmpPort[] getList()
	{
		if(size() == 0)
		{
			return null;
		}
		
		Object[] values = iportMap.values().toArray();
		if(values == null || values.length == 0)
		{
			return null;
		}
		
		IcmpPort[] iportList = new IcmpPort[values.length];
		System.arraycopy( values, 0, iportList, 0, values.length );
		return iportList;
	}

	public IcmpPort get(Integer port)
	{
		return (size() == 0) ? null : (IcmpPort) iportMap.get(port);
	}

	/**
	 * A name with no port passes null to the TreeMap, which throws, and the catch turns that into
	 * null.
	 */
	public IcmpPort get(String name)
	{
		try
		{
			return (size() == 0) ? null : (IcmpPort) iportMap.get(nameIdMap.get(name));
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public void add(IcmpPort iport)
	{
		if(!IcmpPort.isValid(iport))
		{
			return;
		}

		if(size() == 0)
		{
			iportMap = new TreeMap();
			nameIdMap = new HashMap();
		}
		else
		{
			IcmpPort prevI = (IcmpPort) iportMap.get(iport.getPort());
			if(prevI != null)
			{
				// The two-argument remove deletes the old name only while it still points to this
				// port, so another entry that reused the name keeps its mapping.
				nameIdMap.remove(prevI.getName(), prevI.getPort());
			}
		}
		iportMap.put(iport.getPort(), iport);
		nameIdMap.put(iport.getName(), iport.getPort());
	}
	
	public void remove(Integer port)
	{
		if(size() == 0)
		{
			return;
		}
		IcmpPort prevI = (IcmpPort) iportMap.remove(port);
		if(prevI != null)
		{
			// As in add(), the name is left alone if it now points to a different port.
			nameIdMap.remove(prevI.getName(), port);
		}

		if(size() == 0)
		{
			clear();
		}
	}
	
	public void clear()
	{
		iportMap = null;
		nameIdMap = null;
	}
	
	public boolean isInit()
	{
		return (size() == 0) ? false : true;
	}
	
	public void reinit()
	{
		clear();
		selectConf(-1);
	}
	
	/**
	 * A key of -1 selects every row; any other key adds a criteria on the PORT column with that
	 * key. Rows are merged into the existing entries, so a single-key call does not clear the
	 * rest. Rows with a null port are skipped, and a failure is printed, keeping whatever rows
	 * were added before it.
	 */
	public void selectConf(int key)
	{
		SelectQuery sqry = new SelectQueryImpl(new Table("IcmpPort"));
		sqry.addSelectColumn(new Column(null,"*"));
		if(key != -1)
		{
			sqry.setCriteria(new Criteria(new Column("IcmpPort", "PORT"), new Integer(key), 0));
		}
		try
		{
			DataObject sqrydo = NbaPersistenceRemote.getPersistence().get(sqry);
			Iterator i = sqrydo.getRows("IcmpPort");
			int cnt = 0;
			for( ; i.hasNext(); cnt++)
			{
				Row row = (Row)i.next();
				if(row != null)
				{
					Integer port = (Integer)row.get("PORT");
					String name = (String)row.get("NAME");
					Integer type = (Integer)row.get("TYPE");
					Integer code = (Integer)row.get("CODE");
					String desp = (String)row.get("DESP");
					if(port != null)
					{
						IcmpPort icmpPort = new IcmpPort(port, name, type, code, desp);
						// Adds through the shared instance, which is this object, since the
						// constructor is private and only the static block creates one.
						IcmpPortCatalog.getInstance().add(icmpPort);
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}    
	}
	
	/**
	 * Writes only when the log file under server.home is empty, so the catalog is written at most
	 * once per file; the writer opens in append mode, which creates the file when it is absent.
	 */
	public void toTestLog()
	{
		String content = toString();
		if(content == null || content.trim().equals(""))
		{
			return;
		}
		try
		{
			File f = new File(System.getProperty("server.home")+File.separator+"NBA"+File.separator+"logs"+File.separator+"IcmpPortCatalog_TestLog.xml");
			FileWriter fwriter = new FileWriter(f, true);
			BufferedWriter bwriter = new BufferedWriter(fwriter);
			if(f.length() == 0 )
			{
				bwriter.write(content);
				bwriter.flush();
			}
			bwriter.close();
		}
		catch(Exception ioex)
		{
			ioex.printStackTrace();
		}
	}

	public String toString()
	{
		if(size() == 0)
		{
			return null;
		}
		
		IcmpPort[] iportList = (IcmpPort[]) getInstance().getList();
		if(iportList == null || iportList.length == 0)
		{
			return null;
		}
		StringBuffer content = new StringBuffer();
		content.append("<IcmpPortCatalog>\r\n");
		for(int i=0; i<iportList.length; i++)
		{
			content.append("   "+iportList[i].toString()+"\r\n");
		}
		content.append("</IcmpPortCatalog>");
		return content.toString();
	}
}

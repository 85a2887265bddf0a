/*
 * Keeps a single shared set of agent labels, filled with a fixed list by the constructor, and
 * indexes them two ways: by label name, and by group name to an ordered list of the label names in
 * that group. Both maps stay null while the catalog is empty, so size() is the emptiness test
 * every reader uses before touching them; add creates the maps on the first insert and remove
 * drops them again once the last label goes. Reads return null instead of an empty array when
 * nothing matches.
 */
package com.adventnet.eventlog.nba.meta;

import com.adventnet.nba.meta.Catalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AgentLabelCatalog implements Catalog
{
	/**
	 * Created in a static block, so the fixed labels are loaded once when the class is first
	 * initialized.
	 */
	private static AgentLabelCatalog alcatalogOne = null;
	static
	{
		alcatalogOne = new AgentLabelCatalog();
	}
	/* Insertion-ordered LinkedHashMap key=name, value=Agent Label object */
	private LinkedHashMap labelMap = null; 
	/* Insertion-ordered LinkedHashMap key=grp-name, value=list of name */
	private LinkedHashMap groupLabelMap = null;

	/* Constructor */
	private AgentLabelCatalog()
	{
		reinit();
	}

	/* Public access */
	public static AgentLabelCatalog getInstance()
	{
		return alcatalogOne;
	}
	
	public int size()
	{
		return (labelMap == null) ? 0 : labelMap.size() ;
	}
	
	public String[] getNameList()
	{
		if(size() == 0)
		{
			return null;
		}
		Object[] keys = labelMap.keySet().toArray();
		String[] nameList = new String[keys.length];
		System.arraycopy( keys, 0, nameList, 0, keys.length );
		return nameList;
	}
	
	/**
	 * Returns the group's names in the order they were added, or null when the group is unknown or
	 * has no names.
	 */
	public String[] getNameList(String groupname)
	{
		if(groupname == null || size() == 0)
		{
			return null;
		}
		
		ArrayList lnameList = (ArrayList)groupLabelMap.get(groupname);
		if(lnameList == null || lnameList.size() == 0)
		{
			return null;
		}

		Object[] values = lnameList.toArray();
		String[] lnamelist = new String[values.length];
		System.arraycopy( values, 0, lnamelist, 0, values.length );
		return lnamelist;
	}
	
	/**
	 * Filters the group's names down to those whose label has the given GUI type; load() leaves
	 * every label at SHOW, so asking for HIDE returns null unless a caller has changed a label.
	 */
	public String[] getNameList(String groupname, int guitype)
	{
		if(groupname == null || size() == 0)
		{
			return null;
		}
		
		String[] lbllist = getNameList(groupname);
		if(lbllist == null || lbllist.length == 0)
		{
			return null;
		}

		ArrayList lblList = new ArrayList();
		for(int i = 0; i < lbllist.length; i++)
		{
			// Names in the group lists are kept in step with the name map by add and remove, so
			// get finds the label here.
			if(get(lbllist[i]).getGUIType() == guitype)
			{
				lblList.add(lbllist[i]);
			}
		}	
		
		if(lblList.size() == 0)
		{
			return null;
		}
		
		Object[] lblobj = lblList.toArray();
		String[] labels = new String[lblobj.length];
		System.arraycopy( lblobj, 0, labels, 0, lblobj.length );
		return labels;
	}
	
	public String[] getGroupList()
	{
		if(size() == 0)
		{
			return null;
		}
		Object[] keys = groupLabelMap.keySet().toArray();
		String[] groupList = new String[keys.length];
		System.arraycopy( keys, 0, groupList, 0, keys.length );
		return groupList;
	}
	
	public AgentLabel[] getList()
	{
		if(size() == 0)
		{
			return null;
		}
		
		Object[] values = labelMap.values().toArray();
		AgentLabel[] allist = new AgentLabel[values.length];
		System.arraycopy( values, 0, allist, 0, values.length );
		return allist;
	}
	
	public AgentLabel get(String name)
	{
		return (name == null || size() == 0) ? null : (AgentLabel) labelMap.get(name);
	}

	/**
	 * Adding a label whose name is already present moves it: the name leaves its old group's list,
	 * that group is dropped once its list is empty, and the new label goes under its own group.
	 * For example, re-adding "InsertTask" with group "Engine.Memory" leaves three names under
	 * "Engine.TaskTable" and makes the "Engine.Memory" list "Engine.Memory", "InsertTask".
	 */
	public void add(AgentLabel label)
	{
		if(!AgentLabel.isValid(label))
		{
			return;
		}

		ArrayList nameList = null;

		if(size() == 0)
		{
			labelMap = new LinkedHashMap();
			groupLabelMap = new LinkedHashMap();
			nameList = new ArrayList();
		}
		else
		{
			AgentLabel prevA = (AgentLabel) labelMap.get(label.getName());
			if(prevA != null)
			{
				ArrayList prevnamelist = (ArrayList) groupLabelMap.get(prevA.getGroupName());
				if(prevnamelist != null)
				{
					prevnamelist.remove(prevA.getName());
				}
				
				if(prevnamelist.size() == 0)
				{
					groupLabelMap.remove(prevA.getGroupName());
				}
			}
			
			/* Reuse the name list if one already exists for the new group */
			nameList = (ArrayList) groupLabelMap.get(label.getGroupName());
			if(nameList == null)
			{
				nameList = new ArrayList();
			}
		}
		// Replacing an existing key in a LinkedHashMap keeps its original position, so a re-added
		// name stays where it was in getNameList() and getList().
		labelMap.put(label.getName(), label);
	
		nameList.add(label.getName());
		// The put is needed when the list was just created; for an existing group it is the same
		// list and the group keeps its position.
		groupLabelMap.put(label.getGroupName(), nameList);
	}
	
	public void remove(String name)
	{
		if(size() == 0)
		{return;}
		
		AgentLabel prevA = (AgentLabel) labelMap.remove(name);
		if(prevA != null)
		{
			ArrayList nameList = (ArrayList) groupLabelMap.get(prevA.getGroupName());
			if(nameList != null)
			{
				nameList.remove(name);
			}
			
			if(nameList.size() == 0)
			{
				groupLabelMap.remove(prevA.getGroupName());
			}
		}
		
		// Once the last label is gone the maps are dropped through clear(), restoring the empty
		// state that add() expects.
		if(size() == 0)
		{
			clear();
		}
	}
	
	public void clear()
	{
		labelMap = null;
		groupLabelMap = null;
	}
	
	public boolean isInit()
	{
		return (size() == 0) ? false : true;
	}
	
	/**
	 * Discards every label, including ones added later, and restores exactly the fixed list from
	 * load().
	 */
	public void reinit()
	{
		clear();
		load();
	}
	
	/**
	 * Each label goes through add(), so calling load() on a filled catalog replaces same-named
	 * labels instead of duplicating them.
	 */
	public void load()
	{
		AgentLabel engstatus = new AgentLabel("Engine.Status", "Engine.Status");
		add(engstatus);
		AgentLabel engmem = new AgentLabel("Engine.Memory", "Engine.Memory");
		add(engmem);
		AgentLabel engconv = new AgentLabel("Engine.Conversion", "Engine.Conversion");
		add(engconv);
		AgentLabel engfilter = new AgentLabel("Engine.Filter", "Engine.Filter");
		add(engfilter);
		AgentLabel engass = new AgentLabel("Engine.Assorted", "Engine.Assorted");
		add(engass);
		
		AgentLabel pt = new AgentLabel("ProcessTask", "Engine.TaskTable");
		add(pt);
		AgentLabel it = new AgentLabel("InsertTask", "Engine.TaskTable");
		add(it);
		AgentLabel dt = new AgentLabel("DequeueTask", "Engine.TaskTable");
		add(dt);
		AgentLabel dmt = new AgentLabel("FlowEventDataMgmtTask", "Engine.TaskTable");
		add(dmt);

		AgentLabel v5flow = new AgentLabel("V5Flows", "Translator.Inputs");
		add(v5flow);
		AgentLabel v9flow = new AgentLabel("V9Flows", "Translator.Inputs");
		add(v9flow);
		AgentLabel sflow = new AgentLabel("SFlows", "Translator.Inputs");
		add(sflow);
		AgentLabel ipfixflow = new AgentLabel("IpFixFlows", "Translator.Inputs");
		add(ipfixflow);

		AgentLabel rcacherec = new AgentLabel("RecordCache.Record", "Cache.Counters");
		add(rcacherec);
		AgentLabel rcacherkey = new AgentLabel("RecordCache.RecordKey", "Cache.Counters");
		add(rcacherkey);
		AgentLabel ecacheev = new AgentLabel("EventCache.AggEvent", "Cache.Counters");
		add(ecacheev);
		AgentLabel ecachepevt = new AgentLabel("EventCache.PenEvent", "Cache.Counters");
		add(ecachepevt);
		AgentLabel ecacheek = new AgentLabel("EventCache.EventKey", "Cache.Counters");
		add(ecacheek);
		AgentLabel pevt = new AgentLabel("PenEvent.Stream", "Cache.Counters");
		add(pevt);
		AgentLabel rescacheres = new AgentLabel("ResourceCache.Resource", "Cache.Counters");
		add(rescacheres);
		AgentLabel reccachetrec = new AgentLabel("RecordCache.TotRecord", "Cache.Stats");
		add(reccachetrec);
		AgentLabel ecachete = new AgentLabel("EventCache.TotEvent", "Cache.Stats");
		add(ecachete);
	}

	/**
	 * Writes one element per label in insertion order, each on its own line, or returns null when
	 * the catalog is empty.
	 */
	public String toString()
	{
		if(size() == 0)
		{
			return null;
		}
		
		AgentLabel[] alList = (AgentLabel[]) getList();
		if(alList == null || alList.length == 0)
		{
			return null;
		}
		StringBuffer content = new StringBuffer();
		content.append("<AgentLabelCatalog>\r\n");
		for(int i=0; i<alList.length; i++)
		{
			content.append("    "+alList[i].toString()+"\r\n");
		}
		content.append("</AgentLabelCatalog>");
		return content.toString();
	}

}

/*
 * Holds two lookup tables behind one eagerly created instance. The first is a map from pattern
 * names such as "SEP_GRID" to the pattern-sequence ids 1 to 34. The second is an array of nine
 * field ids fetched from FieldCatalog, indexed by the metric constants HITS to DEPS. The query
 * methods other than size and isLoaded call load on first use. clear drops both tables, so the
 * next query rebuilds them and re-reads the field ids from the catalog.
 */
package com.adventnet.eventlog.nba.engine;

import com.adventnet.nba.meta.FieldCatalog;

import java.util.HashMap;

/**
 * Singleton caching pattern-sequence ids and input field ids.
 */

public class HeuristicFieldMapper {

	/**
	 * Pattern-sequence ids; each is stored in the map under a key spelled exactly like the
	 * constant's name.
	 */
	public static final int SIP_POINT			= 1;
	public static final int SIP_LINE			= 2;
	public static final int SIP_SCATTER			= 3;
	public static final int SEP_POINT			= 4;
	public static final int SEP_HORZ_LINE		= 5;
	public static final int SEP_VERT_LINE		= 6;
	public static final int SEP_DIAG_LINE		= 7;
	public static final int SEP_HORZ_STRIP		= 8;
	public static final int SEP_VERT_STRIP		= 9;
	public static final int SEP_GRID			= 10;
	public static final int SEP_SCATTER			= 11;
	public static final int DIP_POINT			= 12;
	public static final int DIP_LINE			= 13;
	public static final int DIP_SCATTER			= 14;
	public static final int DEP_POINT			= 15;
	public static final int DEP_HORZ_LINE		= 16;
	public static final int DEP_VERT_LINE		= 17;
	public static final int DEP_DIAG_LINE		= 18;
	public static final int DEP_HORZ_STRIP		= 19;
	public static final int DEP_VERT_STRIP		= 20;
	public static final int DEP_GRID			= 21;
	public static final int DEP_SCATTER			= 22;
	public static final int LAMINAR_INFLOW		= 23;
	public static final int LAMINAR_OUTFLOW		= 24;
	public static final int LAMINAR_INFLUX		= 25;
	public static final int LAMINAR_OUTFLUX		= 26;
	public static final int CONVERGENT_INFLOW	= 27;
	public static final int CONVERGENT_OUTFLOW	= 28;
	public static final int CONVERGENT_INFLUX	= 29;
	public static final int CONVERGENT_OUTFLUX	= 30;
	public static final int DIVERGENT_INFLOW	= 31;
	public static final int DIVERGENT_OUTFLOW	= 32;
	public static final int DIVERGENT_INFLUX	= 33;
	public static final int DIVERGENT_OUTFLUX	= 34;
	
	/**
	 * Metric indices into ifidlist, from 0 to 8; the array length of 9 in loadInputFieldList has
	 * to grow if another index is added.
	 */
	public static final int HITS				= 0;
	public static final int CONNS				= 1;
	public static final int SIPS				= 2;
	public static final int DIPS				= 3;
	public static final int SPORTS				= 4;
	public static final int DPORTS				= 5;
	public static final int PROTO				= 6;
	public static final int SEPS				= 7;
	public static final int DEPS				= 8;

	private static HeuristicFieldMapper hfieldmapper = null;
	private HashMap pseqIdMap = null;//sequence map
	private Integer []ifidlist = null;//list of input pattern fields
	private boolean isloaded = false;

	static
	{
		// Created when the class is initialised, so getInstance never returns null, but the tables
		// stay unbuilt until load runs.
		hfieldmapper = new HeuristicFieldMapper();
	}

	private HeuristicFieldMapper(){
	}

	public static HeuristicFieldMapper getInstance(){
		return hfieldmapper;
	}

	/**
	 * Does not trigger loading, so it reports 0 before the first load and after clear; totPatterns
	 * loads first and then delegates here.
	 */
	public int size(){
		return pseqIdMap == null ? 0 : pseqIdMap.size();
	}

	public int totMetrics(){
		if(!isLoaded())
			load();
		return ifidlist == null ? 0 : ifidlist.length;
	}

	public int totPatterns(){
		if(!isLoaded())
			load();
		return size();
	}

	public int getPatSeqId(String pattern) {
		if(pattern == null)
			return -1;
		if(!isLoaded())
			load();
		// The lookup is case-sensitive, and an unknown name gives -1 just as null does; e.g.
		// "SEP_GRID" gives 10.
		Integer patternconst = (Integer)pseqIdMap.get(pattern);
		return patternconst != null ? patternconst.intValue() : -1;
	}

	public Integer getInputField(int ofidconst){
		if(ofidconst < 0)
			return null;
		if(!isLoaded())
			load();		
		// An index past the last metric gives null, e.g. 9, while DEPS (8) gives the id fetched
		// for "LDIST_DEP".
		return ifidlist.length > ofidconst ? ifidlist[ofidconst] : null;
	}
	
	/**
	 * Queries that follow reload first, so getPatSeqId and getInputField do not read the nulled
	 * tables.
	 */
	public void clear(){
		pseqIdMap = null;
		ifidlist = null;
		isloaded = false;
	}

	public boolean isLoaded(){
		return isloaded;
	}
	
	//loads both lookup tables
	 public void load(){
		 loadPatternSeqList();
		 loadInputFieldList();
		 // The flag is set only after both tables are built, so if either load throws, the next
		 // query tries again; by then the pattern map may already have been replaced.
		 isloaded = true;
	 }

	 public void loadPatternSeqList() {
		 pseqIdMap = new HashMap();
		 pseqIdMap.put("SIP_POINT",			new Integer(SIP_POINT));			//1
		 pseqIdMap.put("SIP_LINE",			new Integer(SIP_LINE));				//2
		 pseqIdMap.put("SIP_SCATTER",		new Integer(SIP_SCATTER));			//3
		 pseqIdMap.put("SEP_POINT",			new Integer(SEP_POINT));			//4
		 pseqIdMap.put("SEP_HORZ_LINE",		new Integer(SEP_HORZ_LINE));		//5
		 pseqIdMap.put("SEP_VERT_LINE",		new Integer(SEP_VERT_LINE));		//6
		 pseqIdMap.put("SEP_DIAG_LINE",		new Integer(SEP_DIAG_LINE));		//7
		 pseqIdMap.put("SEP_HORZ_STRIP",	new Integer(SEP_HORZ_STRIP));		//8
		 pseqIdMap.put("SEP_VERT_STRIP",	new Integer(SEP_VERT_STRIP));		//9
		 pseqIdMap.put("SEP_GRID",			new Integer(SEP_GRID));				//10
		 pseqIdMap.put("SEP_SCATTER",		new Integer(SEP_SCATTER));			//11
		 pseqIdMap.put("DIP_POINT",			new Integer(DIP_POINT));			//12
		 pseqIdMap.put("DIP_LINE",			new Integer(DIP_LINE));				//13	
		 pseqIdMap.put("DIP_SCATTER",		new Integer(DIP_SCATTER));			//14
		 pseqIdMap.put("DEP_POINT",			new Integer(DEP_POINT));			//15
		 pseqIdMap.put("DEP_HORZ_LINE",		new Integer(DEP_HORZ_LINE));		//16
		 pseqIdMap.put("DEP_VERT_LINE",		new Integer(DEP_VERT_LINE));		//17
		 pseqIdMap.put("DEP_DIAG_LINE",		new Integer(DEP_DIAG_LINE));		//18
		 pseqIdMap.put("DEP_HORZ_STRIP",	new Integer(DEP_HORZ_STRIP));		//19
		 pseqIdMap.put("DEP_VERT_STRIP",	new Integer(DEP_VERT_STRIP));		//20
		 pseqIdMap.put("DEP_GRID",			new Integer(DEP_GRID));				//21
		 pseqIdMap.put("DEP_SCATTER",		new Integer(DEP_SCATTER));			//22
		 pseqIdMap.put("LAMINAR_INFLOW",	new Integer(LAMINAR_INFLOW));		//23
		 pseqIdMap.put("LAMINAR_OUTFLOW",	new Integer(LAMINAR_OUTFLOW));		//24
		 pseqIdMap.put("LAMINAR_INFLUX",	new Integer(LAMINAR_INFLUX));		//25
		 pseqIdMap.put("LAMINAR_OUTFLUX",	new Integer(LAMINAR_OUTFLUX));		//26
		 pseqIdMap.put("CONVERGENT_INFLOW",	new Integer(CONVERGENT_INFLOW));	//27
		 pseqIdMap.put("CONVERGENT_OUTFLOW",new Integer(CONVERGENT_OUTFLOW));	//28
		 pseqIdMap.put("CONVERGENT_INFLUX",	new Integer(CONVERGENT_INFLUX));	//29
		 pseqIdMap.put("CONVERGENT_OUTFLUX",new Integer(CONVERGENT_OUTFLUX));	//30
		 pseqIdMap.put("DIVERGENT_INFLOW",	new Integer(DIVERGENT_INFLOW));		//31
		 pseqIdMap.put("DIVERGENT_OUTFLOW",	new Integer(DIVERGENT_OUTFLOW));	//32
		 pseqIdMap.put("DIVERGENT_INFLUX",	new Integer(DIVERGENT_INFLUX));		//33
		 pseqIdMap.put("DIVERGENT_OUTFLUX",	new Integer(DIVERGENT_OUTFLUX));	//34
	 }
	 
	 public void loadInputFieldList() {//one input field id per metric
		 // Unlike the map, these ids come from FieldCatalog at load time, so a reload after clear
		 // can pick up different ids.
		 ifidlist = new Integer[9];
		 FieldCatalog fci = FieldCatalog.getInstance();
		 ifidlist[HITS] = fci.getId("CNT_FLOWS");
		 ifidlist[CONNS] = fci.getId("LDIST_CONN");	 
		 ifidlist[SIPS] = fci.getId("LDIST_SIP");	 
		 ifidlist[DIPS] = fci.getId("LDIST_DIP");
		 ifidlist[SPORTS] = fci.getId("LDIST_SPORT");
		 ifidlist[DPORTS] = fci.getId("LDIST_DPORT");
		 ifidlist[PROTO] = fci.getId("LDIST_PROTO");
		 ifidlist[SEPS] = fci.getId("LDIST_SEP");
		 ifidlist[DEPS] = fci.getId("LDIST_DEP");
	 }
}

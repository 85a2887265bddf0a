/*
 * Holds one shared catalog of agent metrics, indexed two ways: by metric name, and by label, where
 * each label maps to the list of metric names carrying it. The single instance is built when the
 * class loads. Its constructor runs reinit, which empties the catalog and then fills it through
 * load, which calls add once per metric. add and remove keep the two indexes consistent and reset
 * the cached type 2 name lists, which getNameListDB and getNameListLog rebuild on demand by
 * filtering every metric on its DB or log type. Read methods return null rather than an empty
 * array when the catalog is empty or nothing matches.
 */
package com.adventnet.eventlog.nba.meta;

import com.adventnet.nba.meta.Catalog;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * This class maintains Map of AgentMetrics
 *
 */
public class AgentMetricCatalog implements Catalog {

    /**
     * Created once in the static block and handed out by getInstance; no other code here assigns
     * it.
     */
    private static AgentMetricCatalog metricctlgOne = null;
    /**
     * Maps metric name to AgentMetric. It is null, not an empty map, whenever the catalog holds
     * nothing, so size treats null as 0 and add recreates the map on the next insert.
     */
    private HashMap metricMap = null;
    /**
     * Maps label to an ArrayList of metric names in the order they were added. add and remove drop
     * a label once its list empties, so neither leaves a label mapped to an empty list.
     */
    private HashMap labelMap = null;
    /**
     * Cached names whose DB type is 2. getNameListDB(2) fills it, and add, remove and clear reset
     * it to null.
     */
    private String[] dbmetlist = null;
    /**
     * Cached names whose log type is 2. getNameListLog(2) fills it, and add, remove and clear
     * reset it to null.
     */
    private String[] logmetlist = null;

    //construct single instance of AgentMetricCatalog
    static
    {
        // Running the constructor here means the catalog is already loaded before any caller can
        // reach getInstance.
        metricctlgOne = new AgentMetricCatalog();
    }

    /**
     * Private, so the instance made in the static block is the only one.
     */
    private AgentMetricCatalog()
    {
        // Runs clear and then load, so a new instance starts out holding exactly the metrics that
        // load registers.
        reinit();
    }

    /**
     * Returns the instance built in the static block; nothing is created lazily here.
     */
    public static AgentMetricCatalog getInstance()
    {
        return metricctlgOne;
    }

    /**
     * return number of metrics in the catalog
     *
     */
    public int size(){
        // A null map counts as empty. Every other method checks size before it touches the maps,
        // which is what keeps them from reading the maps while those are null.
        return (metricMap == null) ? 0 : metricMap.size();
    }

    /**
     * lists the agent metric names
     *
     */

    public String[] getNameList()
    {
        if (size()==0)
            return null;

        // Key order follows the HashMap, so the names come out in no fixed order, and a new array
        // is built on each call.
        Object[] keys = metricMap.keySet().toArray();
        String[] nameList = new String[keys.length];
        // Copying into a String[] turns the Object[] from toArray into the declared return type.
        System.arraycopy(keys, 0, nameList, 0, keys.length);
        return nameList;
    }

    /**
     * return metric name list corresponding to a label
     *
     */

    public String[] getNameList(String label)
    {
        // A null label and an empty catalog both give null, and so does a label that has no names.
        if (label == null || size()==0)
            return null;

        // Example after load: "Engine.Memory" maps to MaxMemory, OccupiedMemory, FreeMemory and
        // UsedMemory in the order they were added. This call returns those four names in that
        // order, unlike the unordered lists built from map key sets.
        ArrayList mnameList =  (ArrayList)(labelMap.get(label));
        if (mnameList == null || mnameList.size() == 0)
            return null;

        // The caller gets a new array, not the list held in labelMap.
        Object[] values = mnameList.toArray();
        String[] mnamelist = new String[values.length];
        System.arraycopy(values, 0, mnamelist, 0, values.length);
        return mnamelist;
    }


    /**
     * return metric names to be persisted for the given DB type;
     * the list for type 2 is cached after the first call
     */

    public String[] getNameListDB(int type)
    {

        // Type 2 is served from the cache when the cache is present. Type 1 and every other type
        // go through the scan below.
        if (size()==0)
            return null;
        else if ( type == 2 && dbmetlist != null )
            return dbmetlist;

        Object[] values = metricMap.values().toArray();

        if (values == null || values.length == 0)
            return null;

        ArrayList mnameList = new ArrayList();

        // Keeps the metrics whose DB type equals the requested one. After load, type 1 matches
        // Memory.MaxMemory, NbaEngine.Sessions and NbaEngine.LastStartOn, so getNameListDB(1)
        // returns those three names in HashMap order.
        for (int i=0; i<values.length; i++)
        {
            if (((AgentMetric)(values[i])).getDBType() == type )
                mnameList.add(((AgentMetric)(values[i])).getName());
        }

        // No match gives null. For type 2 this leaves dbmetlist null, so the next type 2 call
        // scans again.
        if (mnameList.size()==0)
            return null;

        Object[] mnamelist = mnameList.toArray();

        // Only types 1 and 2 produce a list. Type 2 stores its array in dbmetlist, so later calls
        // return that same array object until add, remove or clear resets it. Type 1 builds a new
        // array on every call.
        if (type == 2)
        {
            dbmetlist = new String[mnamelist.length];
            System.arraycopy(mnamelist, 0, dbmetlist, 0, mnamelist.length);
            return dbmetlist;
        }
        else if (type == 1)
        {
            String[] dbmetlistOnce = new String[mnamelist.length];
            System.arraycopy(mnamelist, 0, dbmetlistOnce, 0, mnamelist.length);
            return dbmetlistOnce;            
        }
        else
        {
            // Any other type returns null even when metrics match. For example, type 0, which load
            // gives to NbaEngine.CurrentTime, returns null.
            return null;
        }


    }

    /**
     * return metric names to be written to log file for the given log type;
     * the list for type 2 is cached after the first call
     */
    public String[] getNameListLog(int type)
    {

        // Same flow as getNameListDB, but filtered on the log type and cached in logmetlist.
        if (size()==0)
            return null;
        else if (type == 2 && logmetlist != null )
            return logmetlist;

        Object[] values = metricMap.values().toArray();

        if (values == null || values.length == 0)
            return null;

        ArrayList mnameList = new ArrayList();

        // After load, every metric registered has log type 2 except NbaEngine.CurrentTime and
        // NbaEngine.RunningPeriod, which load sets to 0. So getNameListLog(2) returns every loaded
        // name except those two.
        for (int i=0; i<values.length; i++)
        {
            if (((AgentMetric)(values[i])).getLogType() == type )
                mnameList.add(((AgentMetric)(values[i])).getName());
        }

        if (mnameList.size()==0)
            return null;

        Object[] mnamelist = mnameList.toArray();

        // Type 2 is cached and the same array is returned on later calls. Type 1 gets a new array
        // each time, and any other type falls through to null.
        if (type == 2)
        {
            logmetlist = new String[mnamelist.length];
            System.arraycopy(mnamelist, 0, logmetlist, 0, mnamelist.length);
            return logmetlist;
        }
        else if (type == 1)
        {
            String[] logmetlistOnce = new String[mnamelist.length];
            System.arraycopy(mnamelist, 0, logmetlistOnce, 0, mnamelist.length);
            return logmetlistOnce;
        }
        else
        {
            return null;
        }


    }


    /**
     * return labels
     */
    public String[] getLabelList()
    {
        if (size()==0)
            return null;

        // Labels come from labelMap's key set in HashMap order. After load they are the distinct
        // labels passed to the AgentMetric constructors there, such as Engine.Memory,
        // Engine.Status and ProcessTask.
        Object[] keys = labelMap.keySet().toArray();
        String[] labelList = new String[keys.length];
        System.arraycopy(keys, 0, labelList, 0, keys.length);
        return labelList;
    }

    /**
     * Returns every AgentMetric in a new array, in HashMap order, or null when the catalog is
     * empty. toString builds on this.
     */
    public AgentMetric[] getList()
    {
        if ( size() == 0 )
            return null;

        Object[] values = metricMap.values().toArray();
        AgentMetric[] amlist = new AgentMetric[values.length];
        System.arraycopy(values, 0, amlist, 0, values.length);
        return amlist;
    }

    /**
     * retrieves the agent metric with the given name
     *
     */
    public AgentMetric get(String name)
    {
        if ( name == null || size() == 0 )
            return null;

        // An unknown name gives null from the map lookup, the same result as a null name or an
        // empty catalog.
        return (AgentMetric)(metricMap.get(name));
    }

    /**
     * This method inserts a AgentMetric into the AgentMetricCatalog where metric.getName()
     * is used as the key.
     *
     */
    public void add( AgentMetric metric )
    {
        // A metric that isValid rejects leaves both maps and the caches untouched, because this
        // return comes before the caches are reset.
        if (!AgentMetric.isValid(metric))
            return;
        // The cached type 2 lists are built again on their next request.
        dbmetlist = null;
        logmetlist = null;

        ArrayList nameList = null;
        // On an empty catalog both maps are null, so both are created here, together with a new
        // name list for the metric's label.
        if (size() == 0)
        {
            metricMap = new HashMap();
            labelMap = new HashMap();
            nameList = new ArrayList();
        }
        else
        {
            // When a metric with the same name already exists, its name is first taken out of its
            // old label's list, so each name is listed under one label. Example: adding a new
            // Memory.FreeMemory labeled X leaves Engine.Memory with three names and gives X a list
            // with one name.
            AgentMetric prevA = (AgentMetric)(metricMap.get(metric.getName()));
            if (prevA != null)
            {
                ArrayList prevnamelist = (ArrayList)(labelMap.get(prevA.getLabel()));
                if (prevnamelist != null)
                    prevnamelist.remove(prevA.getName());
                // A label left with no names is removed. If the new metric has that same label,
                // the lookup below then finds nothing and starts a fresh list.
                if (prevnamelist.size() == 0)
                    labelMap.remove(prevA.getLabel());
            }

            // An existing list for the label is reused and appended to. The put below stores it
            // again, which changes nothing for a list already in the map and is needed for a new
            // one.
            nameList = (ArrayList)(labelMap.get(metric.getLabel()));
            if (nameList == null)
                nameList = new ArrayList();
        }

        // put overwrites any earlier metric with the same name, so metricMap never holds two
        // entries for one name.
        metricMap.put(metric.getName(), metric);

        nameList.add(metric.getName());
        labelMap.put(metric.getLabel(), nameList);

    }

    /**
     * This method removes given agent metric name from
     * agent metric catalog.
     *
     */
    public void remove(String name)
    {

        // There is nothing to remove from an empty catalog.
        if (size()==0)
            return;
        dbmetlist = null;
        logmetlist = null;
        ArrayList nameList = null;
        // An unknown name removes nothing from either map, but the caches above have still been
        // reset.
        AgentMetric prevA = (AgentMetric)(metricMap.remove(name));

        // The removed name is taken out of its label's list, and a label left with no names is
        // dropped from labelMap.
        if (prevA != null)
        {
            nameList = (ArrayList)(labelMap.get(prevA.getLabel()));
            if (nameList != null)
                     nameList.remove(name);    
            if (nameList.size() == 0)
                 labelMap.remove(prevA.getLabel());
        }

        // Removing the final metric calls clear, which sets both maps back to null. The empty
        // state then matches a fresh clear, and add recreates the maps.
        if (size()==0)
            clear();
    }

    /**
     * This method is to empty out the agent metric catalog
     *
     */
    public void clear()
    {
        // The two maps and the cached type 2 lists are reset. After this, size is 0 and isInit is
        // false until load or add runs again.
        metricMap = null;
        labelMap = null;
        dbmetlist = null;
        logmetlist = null;
    }

    /**
     * True once at least one metric is present.
     */
    public boolean isInit()
    {
        return ( size() == 0 ) ? false : true;
    }

    public void reinit()
    {
        // clear must come first. load only adds, so without clear any metric added at runtime
        // would survive the reload, while names that load repeats would simply be replaced.
        clear();
        load();
    }


    /**
     *   load the agent metric catalog
     *
     */

    public void load()
    {
        // Each metric is built from a name and a label, given its DB and log types, then passed to
        // add. Where setDBType is not called, the DB type stays at whatever AgentMetric gives it.
        AgentMetric maxmem = new AgentMetric("Memory.MaxMemory", "Engine.Memory");
        maxmem.setDBType(1);
        maxmem.setLogType(2);
        add(maxmem);

        AgentMetric occmem = new AgentMetric("Memory.OccupiedMemory", "Engine.Memory");
        occmem.setDBType(2);
        occmem.setLogType(2);
        add(occmem);

        // FreeMemory gets no DB type, unlike OccupiedMemory and UsedMemory (type 2) and MaxMemory
        // (type 1).
        AgentMetric freemem = new AgentMetric("Memory.FreeMemory", "Engine.Memory");
        freemem.setLogType(2);
        add(freemem);

        AgentMetric usedmem = new AgentMetric("Memory.UsedMemory", "Engine.Memory");
        usedmem.setDBType(2);
        usedmem.setLogType(2);
        add(usedmem);

        // In Engine.Assorted, GeoLocationSize is log only; the other four metrics also get DB type
        // 2.
        AgentMetric qurlaprox = new AgentMetric("Assorted.QueryURLApproximations", "Engine.Assorted");
        qurlaprox.setLogType(2);
        qurlaprox.setDBType(2);
        add(qurlaprox);

        AgentMetric tsflow = new AgentMetric("Assorted.TimeSwapedFlows", "Engine.Assorted");
        tsflow.setLogType(2);
        tsflow.setDBType(2);
        add(tsflow);

        AgentMetric isdekey = new AgentMetric("Assorted.isDropEventKeys", "Engine.Assorted");
        isdekey.setLogType(2);
        isdekey.setDBType(2);
        add(isdekey);

        AgentMetric flowdropped = new AgentMetric("Assorted.InvalidFlows", "Engine.Assorted");
        flowdropped.setLogType(2);
        flowdropped.setDBType(2);
        add(flowdropped);

        AgentMetric geosize = new AgentMetric("Assorted.GeoLocationSize", "Engine.Assorted");
        geosize.setLogType(2);
        add(geosize);

        // The three Engine.Conversion metrics are log only.
        AgentMetric egp = new AgentMetric("Assorted.EventGeneration%", "Engine.Conversion");
        egp.setLogType(2);
        add(egp);

        AgentMetric eip = new AgentMetric("Assorted.EventInsertion%", "Engine.Conversion");
        eip.setLogType(2);
        add(eip);

        AgentMetric ecp = new AgentMetric("Assorted.EventConversion%", "Engine.Conversion");
        ecp.setLogType(2);
        add(ecp);

        AgentMetric eignored = new AgentMetric("Assorted.EventsIgnored", "Engine.Filter");
        eignored.setLogType(2);
        eignored.setDBType(2);
        add(eignored);

        AgentMetric fdiscarded = new AgentMetric("Assorted.FlowsDiscarded", "Engine.Filter");
        fdiscarded.setLogType(2);
        fdiscarded.setDBType(2);
        add(fdiscarded);

        AgentMetric discard_stmdis = new AgentMetric("Assorted.FlowsDiscarded (Stream Disabled)", "Engine.Filter");
        discard_stmdis.setLogType(2);
        discard_stmdis.setDBType(2);
        add(discard_stmdis);

        AgentMetric discard_rscdis = new AgentMetric("Assorted.FlowsDiscarded (Resource Disabled)", "Engine.Filter");
        discard_rscdis.setLogType(2);
        discard_rscdis.setDBType(2);
        add(discard_rscdis);

        AgentMetric discard_facts = new AgentMetric("Assorted.FlowsDiscarded (Discard Facts)", "Engine.Filter");
        discard_facts.setLogType(2);
        discard_facts.setDBType(2);
        add(discard_facts);

        // Each translator input metric has its own label, such as V5Flows, which it shares with
        // the matching laston metric added further down. The inputs get DB type 2, while the
        // laston metrics are log only.
        AgentMetric v5flowsinput = new AgentMetric("Translator.v5flows.inputs", "V5Flows");
        v5flowsinput.setLogType(2);
        v5flowsinput.setDBType(2);
        add(v5flowsinput);

        AgentMetric v9flowsinput = new AgentMetric("Translator.v9flows.inputs", "V9Flows");
        v9flowsinput.setLogType(2);
        v9flowsinput.setDBType(2);
        add(v9flowsinput);

        AgentMetric sflowsinput = new AgentMetric("Translator.sflows.inputs", "SFlows");
        sflowsinput.setLogType(2);
        sflowsinput.setDBType(2);
        add(sflowsinput);

        AgentMetric ipfixflowsinput = new AgentMetric("Translator.ipfixflows.inputs", "IpFixFlows");
        ipfixflowsinput.setLogType(2);
        ipfixflowsinput.setDBType(2);
        add(ipfixflowsinput);

        AgentMetric v5flowslaston = new AgentMetric("Translator.v5flows.laston", "V5Flows");
        v5flowslaston.setLogType(2);
        add(v5flowslaston);

        AgentMetric v9flowslaston = new AgentMetric("Translator.v9flows.laston", "V9Flows");
        v9flowslaston.setLogType(2);
        add(v9flowslaston);

        AgentMetric sflowslaston = new AgentMetric("Translator.sflows.laston", "SFlows");
        sflowslaston.setLogType(2);
        add(sflowslaston);

        AgentMetric ipfixflowslaston = new AgentMetric("Translator.ipfixflows.laston", "IpFixFlows");
        ipfixflowslaston.setLogType(2);
        add(ipfixflowslaston);

        // Sessions and LastStartOn use DB type 1. They come back from getNameListDB(1) as a new
        // array on every call, not from the cached type 2 list.
        AgentMetric session = new AgentMetric("NbaEngine.Sessions", "Engine.Status");
        session.setLogType(2);
        session.setDBType(1);
        add(session);

        AgentMetric lstarton = new AgentMetric("NbaEngine.LastStartOn", "Engine.Status");
        lstarton.setLogType(2);
        lstarton.setDBType(1);
        add(lstarton);

        // CurrentTime and RunningPeriod get DB and log type 0, which getNameListDB and
        // getNameListLog never return. They appear only through get, getList, getNameList and
        // toString.
        AgentMetric currtime = new AgentMetric("NbaEngine.CurrentTime", "Engine.Status");
        currtime.setLogType(0);
        currtime.setDBType(0);
        add(currtime);

        AgentMetric runningperiod = new AgentMetric("NbaEngine.RunningPeriod", "Engine.Status");
        runningperiod.setLogType(0);
        runningperiod.setDBType(0);
        add(runningperiod);

        AgentMetric schruns = new AgentMetric("NbaEngine.SchedulerRuns", "Engine.Status");
        schruns.setLogType(2);
        schruns.setDBType(2);
        add(schruns);

        // Each cache section from here on, with inserts through lastOn, follows one pattern:
        // inserts, overflows and currcnt get DB type 2, while updates, deletes, clears, isEmpty
        // and lastOn are log only.
        AgentMetric recins = new AgentMetric("RecordCache.Record.inserts", "RecordCache.Record");
        recins.setLogType(2);
        recins.setDBType(2);
        add(recins);

        AgentMetric recupd = new AgentMetric("RecordCache.Record.updates", "RecordCache.Record");
        recupd.setLogType(2);
        add(recupd);

        AgentMetric recdel = new AgentMetric("RecordCache.Record.detetes", "RecordCache.Record");
        recdel.setLogType(2);
        add(recdel);

        AgentMetric recclr = new AgentMetric("RecordCache.Record.clears", "RecordCache.Record");
        recclr.setLogType(2);
        add(recclr);

        AgentMetric recoverflow = new AgentMetric("RecordCache.Record.overflows", "RecordCache.Record");
        recoverflow.setLogType(2);
        recoverflow.setDBType(2);
        add(recoverflow);

        AgentMetric reccurrcnt = new AgentMetric("RecordCache.Record.currcnt", "RecordCache.Record");
        reccurrcnt.setLogType(2);
        reccurrcnt.setDBType(2);
        add(reccurrcnt);

        AgentMetric recisempty = new AgentMetric("RecordCache.Record.isEmpty", "RecordCache.Record");
        recisempty.setLogType(2);
        add(recisempty);

        AgentMetric reclaston = new AgentMetric("RecordCache.Record.lastOn", "RecordCache.Record");
        reclaston.setLogType(2);
        add(reclaston);

        // All the TotRecord and TotEvent totals get DB type 2 as well as log type 2.
        AgentMetric rectprocessed = new AgentMetric("RecordCache.TotRecord.processed", "RecordCache.TotRecord");
        rectprocessed.setLogType(2);
        rectprocessed.setDBType(2);
        add(rectprocessed);

        AgentMetric rectskipped = new AgentMetric("RecordCache.TotRecord.skipped", "RecordCache.TotRecord");
        rectskipped.setLogType(2);
        rectskipped.setDBType(2);
        add(rectskipped);

        AgentMetric rectinserted = new AgentMetric("RecordCache.TotRecord.inserted", "RecordCache.TotRecord");
        rectinserted.setLogType(2);
        rectinserted.setDBType(2);
        add(rectinserted);

        AgentMetric rectdropped = new AgentMetric("RecordCache.TotRecord.dropped", "RecordCache.TotRecord");
        rectdropped.setLogType(2);
        rectdropped.setDBType(2);
        add(rectdropped);

        AgentMetric ecinserts = new AgentMetric("EventCache.Event.inserts", "EventCache.AggEvent");
        ecinserts.setLogType(2);
        ecinserts.setDBType(2);
        add(ecinserts);

        AgentMetric ecupdates = new AgentMetric("EventCache.Event.updates", "EventCache.AggEvent");
        ecupdates.setLogType(2);
        add(ecupdates);

        AgentMetric ecdeletes = new AgentMetric("EventCache.Event.deletes", "EventCache.AggEvent");
        ecdeletes.setLogType(2);
        add(ecdeletes);

        AgentMetric ecclears = new AgentMetric("EventCache.Event.clears", "EventCache.AggEvent");
        ecclears.setLogType(2);
        add(ecclears);

        AgentMetric ecoverflow = new AgentMetric("EventCache.Event.overflows", "EventCache.AggEvent");
        ecoverflow.setLogType(2);
        ecoverflow.setDBType(2);
        add(ecoverflow);

        AgentMetric eccurrcnt = new AgentMetric("EventCache.Event.currcnt", "EventCache.AggEvent");
        eccurrcnt.setLogType(2);
        eccurrcnt.setDBType(2);
        add(eccurrcnt);

        AgentMetric ecisempty = new AgentMetric("EventCache.Event.isEmpty", "EventCache.AggEvent");
        ecisempty.setLogType(2);
        add(ecisempty);

        AgentMetric eclaston = new AgentMetric("EventCache.Event.lastOn", "EventCache.AggEvent");
        eclaston.setLogType(2);
        add(eclaston);

        AgentMetric peinserts = new AgentMetric("PendingEvent.Event.inserts", "EventCache.PenEvent");
        peinserts.setLogType(2);
        peinserts.setDBType(2);
        add(peinserts);

        AgentMetric peupdates = new AgentMetric("PendingEvent.Event.updates", "EventCache.PenEvent");
        peupdates.setLogType(2);
        add(peupdates);

        AgentMetric pedeletes = new AgentMetric("PendingEvent.Event.deletes", "EventCache.PenEvent");
        pedeletes.setLogType(2);
        add(pedeletes);

        AgentMetric peclears = new AgentMetric("PendingEvent.Event.clears", "EventCache.PenEvent");
        peclears.setLogType(2);
        add(peclears);

        AgentMetric peoverflow = new AgentMetric("PendingEvent.Event.overflows", "EventCache.PenEvent");
        peoverflow.setLogType(2);
        peoverflow.setDBType(2);
        add(peoverflow);

        AgentMetric pecurrcnt = new AgentMetric("PendingEvent.Event.currcnt", "EventCache.PenEvent");
        pecurrcnt.setLogType(2);
        pecurrcnt.setDBType(2);
        add(pecurrcnt);

        AgentMetric peisempty = new AgentMetric("PendingEvent.Event.isEmpty", "EventCache.PenEvent");
        peisempty.setLogType(2);
        add(peisempty);

        AgentMetric pelaston = new AgentMetric("PendingEvent.Event.lastOn", "EventCache.PenEvent");
        pelaston.setLogType(2);
        add(pelaston);

        AgentMetric ectprocessed = new AgentMetric("EventCache.TotEvent.proccesed", "EventCache.TotEvent");
        ectprocessed.setLogType(2);
        ectprocessed.setDBType(2);
        add(ectprocessed);

        AgentMetric ectskipped = new AgentMetric("EventCache.TotEvent.skipped", "EventCache.TotEvent");
        ectskipped.setLogType(2);
        ectskipped.setDBType(2);
        add(ectskipped);

        AgentMetric ectinserted = new AgentMetric("EventCache.TotEvent.inserted", "EventCache.TotEvent");
        ectinserted.setLogType(2);
        ectinserted.setDBType(2);
        add(ectinserted);

        AgentMetric ectdropped = new AgentMetric("EventCache.TotEvent.dropped", "EventCache.TotEvent");
        ectdropped.setLogType(2);
        ectdropped.setDBType(2);
        add(ectdropped);

        AgentMetric rkinserts = new AgentMetric("RecordCache.RecordKey.inserts", "RecordCache.RecordKey");
        rkinserts.setLogType(2);
        rkinserts.setDBType(2);
        add(rkinserts);

        AgentMetric rkupdates = new AgentMetric("RecordCache.RecordKey.updates", "RecordCache.RecordKey");
        rkupdates.setLogType(2);
        add(rkupdates);

        AgentMetric rkdeletes = new AgentMetric("RecordCache.RecordKey.deletes", "RecordCache.RecordKey");
        rkdeletes.setLogType(2);
        add(rkdeletes);

        AgentMetric rkclears = new AgentMetric("RecordCache.RecordKey.clears", "RecordCache.RecordKey");
        rkclears.setLogType(2);
        add(rkclears);

        AgentMetric rkoverflow = new AgentMetric("RecordCache.RecordKey.overflows", "RecordCache.RecordKey");
        rkoverflow.setLogType(2);
        rkoverflow.setDBType(2);
        add(rkoverflow);

        AgentMetric rkcurrcnt = new AgentMetric("RecordCache.RecordKey.currcnt", "RecordCache.RecordKey");
        rkcurrcnt.setLogType(2);
        rkcurrcnt.setDBType(2);
        add(rkcurrcnt);

        AgentMetric rkisempty = new AgentMetric("RecordCache.RecordKey.isEmpty", "RecordCache.RecordKey");
        rkisempty.setLogType(2);
        add(rkisempty);

        AgentMetric rklaston = new AgentMetric("RecordCache.RecordKey.lastOn", "RecordCache.RecordKey");
        rklaston.setLogType(2);
        add(rklaston);

        AgentMetric ekinserts = new AgentMetric("EventCache.EventKey.inserts", "EventCache.EventKey");
        ekinserts.setLogType(2);
        ekinserts.setDBType(2);
        add(ekinserts);

        AgentMetric ekupdate = new AgentMetric("EventCache.EventKey.updates", "EventCache.EventKey");
        ekupdate.setLogType(2);
        add(ekupdate);

        AgentMetric ekdelete = new AgentMetric("EventCache.EventKey.deletes", "EventCache.EventKey");
        ekdelete.setLogType(2);
        add(ekdelete);

        AgentMetric ekclear = new AgentMetric("EventCache.EventKey.clears", "EventCache.EventKey");
        ekclear.setLogType(2);
        add(ekclear);

        AgentMetric ekoverflow = new AgentMetric("EventCache.EventKey.overflows", "EventCache.EventKey");
        ekoverflow.setLogType(2);
        ekoverflow.setDBType(2);
        add(ekoverflow);

        AgentMetric ekcurrcnt = new AgentMetric("EventCache.EventKey.currcnt", "EventCache.EventKey");
        ekcurrcnt.setLogType(2);
        ekcurrcnt.setDBType(2);
        add(ekcurrcnt);

        AgentMetric ekisempty = new AgentMetric("EventCache.EventKey.isEmpty", "EventCache.EventKey");
        ekisempty.setLogType(2);
        add(ekisempty);

        AgentMetric eklaston = new AgentMetric("EventCache.EventKey.lastOn", "EventCache.EventKey");
        eklaston.setLogType(2);
        add(eklaston);

        AgentMetric pesinsert = new AgentMetric("PendingEvent.Stream.inserts", "PenEvent.Stream");
        pesinsert.setLogType(2);
        pesinsert.setDBType(2);
        add(pesinsert);

        AgentMetric pesupdate = new AgentMetric("PendingEvent.Stream.updates", "PenEvent.Stream");
        pesupdate.setLogType(2);
        add(pesupdate);

        AgentMetric pesdelete = new AgentMetric("PendingEvent.Stream.deletes", "PenEvent.Stream");
        pesdelete.setLogType(2);
        add(pesdelete);

        AgentMetric pesclear = new AgentMetric("PendingEvent.Stream.clears", "PenEvent.Stream");
        pesclear.setLogType(2);
        add(pesclear);

        AgentMetric pesoverflow = new AgentMetric("PendingEvent.Stream.overflows", "PenEvent.Stream");
        pesoverflow.setLogType(2);
        pesoverflow.setDBType(2);
        add(pesoverflow);

        AgentMetric pescurrcnt = new AgentMetric("PendingEvent.Stream.currcnt", "PenEvent.Stream");
        pescurrcnt.setLogType(2);
        pescurrcnt.setDBType(2);
        add(pescurrcnt);

        AgentMetric pesisempty = new AgentMetric("PendingEvent.Stream.isEmpty", "PenEvent.Stream");
        pesisempty.setLogType(2);
        add(pesisempty);

        AgentMetric peslaston = new AgentMetric("PendingEvent.Stream.lastOn", "PenEvent.Stream");
        peslaston.setLogType(2);
        add(peslaston);

        AgentMetric rcrinsert = new AgentMetric("ResourceCache.Resource.inserts", "ResourceCache.Resource");
        rcrinsert.setLogType(2);
        rcrinsert.setDBType(2);
        add(rcrinsert);

        AgentMetric rcrupdate = new AgentMetric("ResourceCache.Resource.updates", "ResourceCache.Resource");
        rcrupdate.setLogType(2);
        add(rcrupdate);

        AgentMetric rcrdelete = new AgentMetric("ResourceCache.Resource.deletes", "ResourceCache.Resource");
        rcrdelete.setLogType(2);
        add(rcrdelete);

        AgentMetric rcrclear = new AgentMetric("ResourceCache.Resource.clears", "ResourceCache.Resource");
        rcrclear.setLogType(2);
        add(rcrclear);

        AgentMetric rcroverflow = new AgentMetric("ResourceCache.Resource.overflows", "ResourceCache.Resource");
        rcroverflow.setLogType(2);
        rcroverflow.setDBType(2);
        add(rcroverflow);

        AgentMetric rcrcurrcnt = new AgentMetric("ResourceCache.Resource.currcnt", "ResourceCache.Resource");
        rcrcurrcnt.setLogType(2);
        rcrcurrcnt.setDBType(2);
        add(rcrcurrcnt);

        AgentMetric rcrisempty = new AgentMetric("ResourceCache.Resource.isEmpty", "ResourceCache.Resource");
        rcrisempty.setLogType(2);
        add(rcrisempty);

        AgentMetric rcrlaston = new AgentMetric("ResourceCache.Resource.lastOn", "ResourceCache.Resource");
        rcrlaston.setLogType(2);
        add(rcrlaston);

        // For each task, runs gets DB type 2 while lastOn and skips are log only.
        // FlowEventDataMgmtTask has only runs and lastOn.
        AgentMetric ptruns = new AgentMetric("ProcessTask.runs", "ProcessTask");
        ptruns.setLogType(2);
        ptruns.setDBType(2);
        add(ptruns);

        AgentMetric ptlaston = new AgentMetric("ProcessTask.lastOn", "ProcessTask");
        ptlaston.setLogType(2);
        add(ptlaston);

        AgentMetric ptskip = new AgentMetric("ProcessTask.skips", "ProcessTask");
        ptskip.setLogType(2);
        add(ptskip);

        AgentMetric itruns = new AgentMetric("InsertTask.runs", "InsertTask");
        itruns.setLogType(2);
        itruns.setDBType(2);
        add(itruns);

        AgentMetric itlaston = new AgentMetric("InsertTask.lastOn", "InsertTask");
        itlaston.setLogType(2);       
        add(itlaston);

        AgentMetric itskip = new AgentMetric("InsertTask.skips", "InsertTask");
        itskip.setLogType(2);      
        add(itskip);

        AgentMetric dtrun = new AgentMetric("DequeueTask.runs", "DequeueTask");
        dtrun.setLogType(2);
        dtrun.setDBType(2);
        add(dtrun);

        AgentMetric dtlaston = new AgentMetric("DequeueTask.lastOn", "DequeueTask");
        dtlaston.setLogType(2);
        add(dtlaston);
       
        AgentMetric dtskips = new AgentMetric("DequeueTask.skips", "DequeueTask");
        dtskips.setLogType(2);
        add(dtskips);

        AgentMetric smtrun = new AgentMetric("FlowEventDataMgmtTask.runs", "FlowEventDataMgmtTask");
        smtrun.setLogType(2);
        smtrun.setDBType(2);
        add(smtrun);

        AgentMetric smtlaston = new AgentMetric("FlowEventDataMgmtTask.lastOn", "FlowEventDataMgmtTask");
        smtlaston.setLogType(2);      
        add(smtlaston);

    }
    
    public String toString(){

        // Returns null, not an empty element, when the catalog is empty.
        if (size() == 0 )
            return null;

        AgentMetric[] amList = getList();

        if (amList == null || amList.length == 0)
            return null;


        // Wraps each metric's own toString in an AgentMetricCatalog element, one line per metric,
        // indented four spaces and ended with CRLF, in HashMap order.
        StringBuffer content = new StringBuffer();
        content.append("<AgentMetricCatalog>\r\n");
        for (int i=0; i<amList.length; i++)
        {
            content.append("    " + amList[i].toString()+"\r\n");
        }
        content.append("</AgentMetricCatalog>");
        return content.toString();

    }

}

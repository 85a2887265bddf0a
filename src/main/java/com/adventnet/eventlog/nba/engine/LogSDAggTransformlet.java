/*
 * Turns incoming log records into aggregate events for one stream, filling in the GenTransformlet
 * callbacks. load reads the stream's parameter set once: it sets the overlap window offsets and
 * passes detection thresholds to the stream's rationalizelet. For records of message type 0,
 * getOverlapRange gives the FIRSTON-based time window. newEvent starts an aggregate from a record,
 * and merge folds a record into the overlapping aggregates. Both paths end in aggregate, which
 * writes each stream field according to its TransformFieldMapper output constant. The private
 * merge combines two aggregates field by field by catalog data type, and ready aggregates are
 * queued on the session store's pending list instead of being updated.
 */
package com.adventnet.eventlog.nba.engine;

import com.adventnet.eventlog.nba.data.IpList;
import com.adventnet.eventlog.nba.data.IpNetList;
import com.adventnet.eventlog.nba.data.IpNetMask;
import com.adventnet.eventlog.nba.data.Ipv6NetMask;
import com.adventnet.eventlog.nba.data.LogRecord;
import com.adventnet.eventlog.nba.data.LogSDAggEvent;
import com.adventnet.nba.data.Event;
import com.adventnet.nba.data.EventKey;
import com.adventnet.nba.data.Streamizable;
import com.adventnet.nba.data.Tuple;
import com.adventnet.nba.dstruct.Ipv6;
import com.adventnet.nba.dstruct.LongRange;
import com.adventnet.nba.engine.FilterEngine;
import com.adventnet.nba.engine.GenTransformlet;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.meta.DataCtgyCatalog;
import com.adventnet.nba.meta.DataTypeCatalog;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.FilterKey;
import com.adventnet.nba.meta.Parameter;
import com.adventnet.nba.meta.ParameterSet;
import com.adventnet.nba.meta.ProblemCatalog;
import com.adventnet.nba.meta.Stream;
import com.adventnet.nba.meta.StreamCatalog;
import com.adventnet.nba.rules.RulesSession;
import com.adventnet.nba.util.MinMax;
import com.adventnet.nba.util.XLong;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSDAggTransformlet extends GenTransformlet {

	private static final Logger LOGGER = Logger.getLogger(LogSDAggTransformlet.class.getName());

	/**
	 * Field id of FIRSTON, looked up once in load. Every record timestamp read here uses it: the
	 * overlap window, STARTON, ENDON and the EVID time fields.
	 */
	private Integer firstonfid = null;
	private Integer lastonfid = null;
	/**
	 * Id of the Aggregate data category, set in load and stamped on each event that newEvent
	 * builds.
	 */
	private Integer ctgy = null;
	private boolean isrsesupdated = false;
	/**
	 * Cached by getFilterKey and null until the first discard-filter lookup.
	 */
	private FilterKey fkey = null;
	private RulesSession rses = null;
	/**
	 * Millisecond offsets from MSGOFFSETS. Index 0 is subtracted from a record's FIRSTON and index
	 * 1 is added to it to build the overlap window. The array is null until load runs and {0, 0}
	 * if load fails.
	 */
	private long[] msgoffsets = null;

	@Override
	public void load() {
		// super.load runs before anything here reads the stream or its parameter set.
		super.load();
		this.firstonfid = FieldCatalog.getInstance().getId("FIRSTON");
		this.ctgy = DataCtgyCatalog.getInstance().getId("Aggregate");
		ParameterSet paramset = super.getStream().getParameterSet();

		try {
			// MSGOFFSETS must hold at least two comma-separated longs, trimmed of spaces, so
			// "300000, 60000" gives {300000, 60000}. A missing parameter or fewer than two values
			// throws, and control goes to the catch block.
			Parameter param = paramset.get("MSGOFFSETS");
			String values[] = param.getValue().split(",");
			msgoffsets = new long[] {Long.parseLong(values[0].trim()), Long.parseLong(values[1].trim())};

			// The cast throws if the rationalizelet is of another type, which also ends in the
			// catch block. A null rationalizelet makes every threshold below be skipped.
			ProblemRationalizelet rlet = (ProblemRationalizelet) 
				this.getStream().getRationalizelet();

			// Each threshold is passed on only when both the rationalizelet and the parameter
			// exist. Spans, flux rates, divergence and convergence parse as int; aspect ratios and
			// sparsities parse as float. A parse failure stops the remaining settings, and the
			// ones already passed stay applied.
			Parameter srchspanparam = paramset.get("MIN_HORZ_SPAN_(SRC)");
			if (rlet != null && srchspanparam != null)
				rlet.setSrcHorzSpan(Integer.parseInt(srchspanparam.getValue()));

			Parameter dsthspanparam = paramset.get("MIN_HORZ_SPAN_(DST)");
			if (rlet != null && dsthspanparam != null)
				rlet.setDstHorzSpan(Integer.parseInt(dsthspanparam.getValue()));

			Parameter srcvspanparam = paramset.get("MIN_VERT_SPAN_(SRC)");
			if (rlet != null && srcvspanparam != null)
				rlet.setSrcVertSpan(Integer.parseInt(srcvspanparam.getValue()));

			Parameter dstvspanparam = paramset.get("MIN_VERT_SPAN_(DST)");
			if (rlet != null && dstvspanparam != null)
				rlet.setDstVertSpan(Integer.parseInt(dstvspanparam.getValue()));

			Parameter srcdspanparam = paramset.get("MIN_DIAG_SPAN_(SRC)");
			if (rlet != null && srcdspanparam != null)
				rlet.setSrcDiagSpan(Integer.parseInt(srcdspanparam.getValue()));

			Parameter dstdspanparam = paramset.get("MIN_DIAG_SPAN_(DST)");
			if (rlet != null && dstdspanparam != null)
				rlet.setDstDiagSpan(Integer.parseInt(dstdspanparam.getValue()));

			Parameter srcarparam = paramset.get("MIN_ASPECT_RATIO_(SRC)");
			if (rlet != null && srcarparam != null)
				rlet.setSrcAspectRatio(Float.parseFloat(srcarparam.getValue()));

			Parameter dstarparam = paramset.get("MIN_ASPECT_RATIO_(DST)");
			if (rlet != null && dstarparam != null)
				rlet.setDstAspectRatio(Float.parseFloat(dstarparam.getValue()));

			Parameter srcsparcityparam = paramset.get("MIN_SPARCITY_(SRC)");
			if (rlet != null && srcsparcityparam != null)
				rlet.setSrcSparsity(Float.parseFloat(srcsparcityparam.getValue()));

			Parameter dstsparcityparam = paramset.get("MIN_SPARCITY_(DST)");
			if (rlet != null && dstsparcityparam != null)
				rlet.setDstSparsity(Float.parseFloat(dstsparcityparam.getValue()));

			Parameter srcfluxparam = paramset.get("MIN_FLUX_RATE_(SRC)");
			if (rlet != null && srcfluxparam != null)
				rlet.setSrcFluxRate(Integer.parseInt(srcfluxparam.getValue()));

			Parameter dstfluxparam = paramset.get("MIN_FLUX_RATE_(DST)");
			if (rlet != null && dstfluxparam != null)
				rlet.setDstFluxRate(Integer.parseInt(dstfluxparam.getValue()));

			Parameter divparam = paramset.get("MIN_DIVERGENCE");
			if (rlet != null && divparam != null)
				rlet.setDivergence(Integer.parseInt(divparam.getValue()));

			Parameter convparam = paramset.get("MIN_CONVERGENCE");
			if (rlet != null && convparam != null)
				rlet.setConvergence(Integer.parseInt(convparam.getValue()));

			// PATTERNSEQUENCE is handed over as the raw string for the rationalizelet to
			// interpret.
			Parameter heuparam = paramset.get("PATTERNSEQUENCE");
			if (rlet != null && heuparam != null)
				rlet.confHeuristics(heuparam.getValue());

			// Heuristics count as configured only when all of these hold: the rationalizelet
			// exists, the inherited isLowerThresholdConf returns true, and all fifteen parameters
			// read above are present. One missing parameter leaves it false.
			boolean isheurconf = rlet != null && isLowerThresholdConf() && heuparam != null && 
				srchspanparam != null && srcvspanparam != null && srcdspanparam != null &&
				srcarparam != null && srcsparcityparam != null && srcfluxparam != null &&
				dsthspanparam != null && dstvspanparam != null && dstdspanparam != null &&
				dstarparam != null && dstsparcityparam != null && dstfluxparam != null &&
				divparam != null && convparam != null;
			super.setHeuristicConf(isheurconf);
		}
		catch (Exception ex)
		{
			// After any failure the window collapses to the FIRSTON instant itself, and
			// setHeuristicConf is not called.
			this.msgoffsets = new long[] {0, 0};
			ex.printStackTrace(); 
		}
	}

	/**
	 * Builds the key on first use and returns the same instance afterwards. It pairs the constant
	 * 2 with this stream's id.
	 */
	private FilterKey getFilterKey()
	{
		if (this.fkey != null)
			return this.fkey;
		this.fkey = new FilterKey (new Integer(2), super.getStream().getId());
		return this.fkey;
	}

	/**
	 * Returns null for null data; otherwise it returns whatever FilterEngine matches against this
	 * stream's filter key.
	 */
	public Long[] lookupDiscardFilters(Tuple data)
	{
		if (data == null)
			return null;
		return FilterEngine.getInstance().lookup(data, this.getFilterKey());
	}

	/**
	 * Only message type 0 gets a window; other types and null data return null. The window runs
	 * from FIRSTON minus msgoffsets[0] to FIRSTON plus msgoffsets[1]. For example, offsets
	 * {300000, 60000} and FIRSTON 1000000 give 700000 to 1060000.
	 */
	@Override
	public LongRange getOverlapRange(Streamizable data, int msgtype)
	{
		if (data == null || msgtype != 0)
			return null;
		LongRange olaprange = new LongRange();
		Timestamp firston = (Timestamp) data.get(firstonfid);
		olaprange.setStart(firston.getTime()-msgoffsets[0]);
		olaprange.setEnd(firston.getTime()+msgoffsets[1]);
		return olaprange;
	}

	/**
	 * Returns null whatever the input.
	 */
	@Override
	public LogSDAggEvent[] ignore(Streamizable data, int msgtype, NbaSession sess)
	{
		return null;
	}

	/**
	 * Builds a fresh aggregate from one record of message type 0, copying timeouts, span,
	 * severity, problem, kind, field ids and location depth from this transformlet. Returns null
	 * if any argument is null or the type is not 0. Otherwise it returns a one-element array,
	 * whose element is null when aggregate cannot resolve the key's stream.
	 */
	@Override
	public LogSDAggEvent[] newEvent(Streamizable data, int msgtype, EventKey ekey, NbaSession sess)
	{
		if (data == null || msgtype != 0 || ekey == null || sess == null)
			return null;
		LogSDAggEvent aggE = new LogSDAggEvent();
		aggE.setEventKey(ekey);
		aggE.setCtgy(this.ctgy);
		aggE.setActiveTO(super.getActiveTO());
		aggE.setInActiveTO(super.getInActiveTO());
		aggE.setSpanOut(super.getSpanOut());
		aggE.setSeverity(super.getSeverity());
		aggE.setProblem(ProblemCatalog.getInstance().get(super.getProblem()));
		aggE.setKind(super.getKind());
		aggE.setOffenderFieldId(super.getOffenderFieldId());
		aggE.setTargetFieldId(super.getTargetFieldId());
		aggE.setLocationDepth(super.getLocationDepth());
		// Both arrival times start at the current wall-clock time.
		aggE.setFirstArrTime(System.currentTimeMillis());
		aggE.setLastArrTime(System.currentTimeMillis());
		// Rule id and name fall back to the event key's values only when the event has none of its
		// own.
		if (aggE.getRuleId() == null)
			aggE.setRuleId(ekey.getRuleId());
		if (aggE.getRuleName() == null)
			aggE.setRuleName(ekey.getRuleName());
		// The record is folded in only after the metadata is set, because aggregate resolves the
		// stream from the event key assigned above.
		aggE = aggregate((LogRecord)data, aggE);
		return new LogSDAggEvent[]{aggE};
	}

	/**
	 * Folds one record of message type 0 into the aggregates whose windows overlap it, and returns
	 * the events to keep, with the one holding the record first. Ready events are not updated:
	 * they go to the store's pending list, and the record goes into an open event or a new one.
	 * Returns null for null arguments, an empty list or another message type.
	 */
	@Override
	public LogSDAggEvent[] merge(Streamizable data, int msgtype, Event[] olapaggElist,
									NbaSession sess)
	{
		if (data == null || msgtype != 0 || sess == null || olapaggElist == null ||
				olapaggElist.length == 0)
			return null;
		// With a single overlap that is not ready, the record is aggregated into it in place. If
		// it is ready, it is queued as pending, and a new event is started under the same key and
		// returned ahead of it.
		if (olapaggElist.length == 1)
		{
			LogSDAggEvent olapaggE = (LogSDAggEvent) olapaggElist[0];
			if (!olapaggE.isReady())
			{
				olapaggE.setLastArrTime(System.currentTimeMillis());
				olapaggE = aggregate((LogRecord)data, olapaggE);
				return new LogSDAggEvent[]{olapaggE};
			}
			sess.getStore().addPendingEvent(olapaggE);
			LogSDAggEvent aggE_a[] = newEvent(data, msgtype, 
					olapaggE.getEventKey(), sess);
			return new LogSDAggEvent[]{aggE_a[0], olapaggE};
		}
		// With several overlaps, ready ones are removed from the store, queued as pending and
		// collected for the result. The open ones are counted to decide where the record goes.
		int notready = 0;
		ArrayList evelist = new ArrayList();
		for (int i=0; i<olapaggElist.length; i++)
		{
			LogSDAggEvent olapaggE = (LogSDAggEvent) olapaggElist[i];
			if (olapaggE.isReady())
			{
				sess.getStore().removeFast(olapaggE, olapaggE.getEventLine());
				sess.getStore().addPendingEvent(olapaggE);
				evelist.add(olapaggE);
			}
			else
				notready++;
		}

		LogSDAggEvent newaggE = null;
		// With no open aggregate, a new one is started under the first overlap's key.
		if (notready == 0)
		{
			LogSDAggEvent aggE_a[] = newEvent(data, msgtype,
					olapaggElist[0].getEventKey(), sess);
			newaggE = aggE_a[0];
		}
		else if (notready == 1)
		{
			// With exactly one open aggregate, the loop skips the ready ones and adds the record
			// to that one.
			for (int i=0; i<olapaggElist.length; i++)
			{
				LogSDAggEvent olapaggE = (LogSDAggEvent) olapaggElist[i];
				if (olapaggE.isReady())
					continue;
				olapaggE.setLastArrTime(System.currentTimeMillis());
				olapaggE = aggregate((LogRecord)data, olapaggE);
				newaggE = olapaggE;
			}
		}
		else
		{
			// With two or more open aggregates, a new event is built from the record, and each
			// open one is merged into it and removed from the store, so only the combined event
			// remains. For example, overlaps [ready A, open B, open C] give [new+B+C, A].
			LogSDAggEvent aggE_a[] = newEvent(data, msgtype,
					olapaggElist[0].getEventKey(), sess);
			LogSDAggEvent aggE = aggE_a[0];

			for (int i=0; i<olapaggElist.length; i++)
			{
				LogSDAggEvent olapaggE = (LogSDAggEvent) olapaggElist[i];
				if (olapaggE.isReady())
					continue;
				LOGGER.log(Level.INFO, "merge of olap:"+olapaggE+"with agg:: "+aggE); 
				// A null from the private merge, which happens when the stream cannot be resolved,
				// makes this whole call return null.
				aggE = merge(olapaggE, aggE);
				if (aggE == null)
					return null;
				LOGGER.log(Level.INFO, "merged agge::"+aggE); 
				sess.getStore().removeFast(olapaggE, olapaggE.getEventLine());
			}
			newaggE = aggE;
		}

		// The event holding the record goes first, followed by the ready events in input order.
		evelist.add(0, newaggE);
		Object elist[] = evelist.toArray();
		// evelist is a raw list, so its Object array is copied into a typed array for the return
		// type.
		LogSDAggEvent felist[] = new LogSDAggEvent[elist.length];
		System.arraycopy(elist, 0, felist, 0, elist.length);
		return felist;
	}

	/**
	 * Combines olapaggE into newaggE and returns newaggE; olapaggE is only read. Arrival times
	 * keep the earliest first and the latest last, with -1 meaning unset. StartOn and EndOn keep
	 * the earliest and latest, with null meaning unset.
	 */
	private LogSDAggEvent merge(LogSDAggEvent olapaggE, LogSDAggEvent newaggE)
	{
		if (newaggE.getFirstArrTime() == -1)
			newaggE.setFirstArrTime(olapaggE.getFirstArrTime());
		else if (newaggE.getFirstArrTime() > olapaggE.getFirstArrTime())
			newaggE.setFirstArrTime(olapaggE.getFirstArrTime());

		if (newaggE.getLastArrTime() == -1)
			newaggE.setLastArrTime(olapaggE.getLastArrTime());
		else if (newaggE.getLastArrTime() < olapaggE.getLastArrTime())
			newaggE.setLastArrTime(olapaggE.getLastArrTime());

		if (newaggE.getStartOn() == null)
			newaggE.setStartOn(olapaggE.getStartOn());
		else if (newaggE.getStartOn() > olapaggE.getStartOn())
			newaggE.setStartOn(olapaggE.getStartOn());

		if (newaggE.getEndOn() == null)
			newaggE.setEndOn(olapaggE.getEndOn());
		else if (newaggE.getEndOn() < olapaggE.getEndOn())
			newaggE.setEndOn(olapaggE.getEndOn());

		// If start on is greater than end on, interchange the values
		if (newaggE.getStartOn() > newaggE.getEndOn())
		{
			Long min = newaggE.getEndOn();
			Long max = newaggE.getStartOn();
			newaggE.setStartOn(min);
			newaggE.setEndOn(max);
		}

		// The fields to combine come from the stream resolved from newaggE's key. Without that
		// stream, only the times above are merged and null is returned.
		Stream strm = StreamCatalog.getInstance().getResolvedStream(newaggE.getEventKey().getStream());
		if (strm == null)
			return null;

		Integer ofidlist[] = strm.getFieldList();
		FieldCatalog fci = FieldCatalog.getInstance();
		DataTypeCatalog dtci = DataTypeCatalog.getInstance();

		// Each field is combined according to its catalog data type. A missing container on
		// newaggE is created first, then the overlap's values, if any, are added. Types with no
		// branch here are left as newaggE has them.
		for (int i=0; i<ofidlist.length; i++)
		{
			Integer dtype = fci.get(ofidlist[i]).getType();
			// EVID_IN_LOG is matched before the generic XLong branch. Each id's count in the
			// overlap is added to the same id's count here. For example, {4624:2} and
			// {4624:3, 4625:1} give {4624:5, 4625:1}.
			if (dtype.equals(dtci.getId("XLong"))&&fci.get(ofidlist[i]).getName().equals("EVID_IN_LOG")){
				HashMap newevIdmap = (HashMap)newaggE.get(ofidlist[i]);
				if(newevIdmap == null){
					newevIdmap = new HashMap();
					newaggE.add(ofidlist[i],newevIdmap);
				}
				HashMap oldevIdmap = (HashMap)olapaggE.get(ofidlist[i]);
				if(oldevIdmap != null){
					Iterator<Map.Entry<Object,Object>> itr = oldevIdmap.entrySet().iterator();
					while(itr.hasNext()){
						Map.Entry<Object,Object> entry = itr.next();
						Integer newCountOfEvIds = (Integer) newevIdmap.get(entry.getKey());
						if(newCountOfEvIds == null){
							newCountOfEvIds =0;
						}
						newevIdmap.put(entry.getKey(), newCountOfEvIds + (Integer) entry.getValue());
					}
				}
			}
			else if (dtype.equals(dtci.getId("XLong")))
			{
				// Counters add, so 7 and 5 give 12.
				XLong xl = (XLong) newaggE.get(ofidlist[i]);
				if (xl == null)
				{
					xl = new XLong();
					newaggE.add(ofidlist[i], xl);
				}
				XLong olapxl = (XLong) olapaggE.get(ofidlist[i]);
				if (olapxl == null)
					continue;
				xl.setlong(xl.getlong()+olapxl.getlong());
			}
			else if (dtype.equals(dtci.getId("ArrayList")))
			{
				// Lists append and keep duplicates and order, so [x, y] and [y] give [x, y, y].
				ArrayList values = (ArrayList) newaggE.get(ofidlist[i]);
				if (values == null)
				{
					values = new ArrayList();
					newaggE.add(ofidlist[i], values);
				}
				ArrayList olapvalues = (ArrayList) olapaggE.get(ofidlist[i]);
				if (olapvalues == null)
					continue;
				values.addAll(olapvalues);
			}
			else if (dtype.equals(dtci.getId("TreeMap")))
			{
				// For both TreeMap and HashMap fields the overlap's entries are copied in. On a
				// shared key, the overlap's value replaces this event's.
				TreeMap values = (TreeMap) newaggE.get(ofidlist[i]);
				if (values == null)
				{
					values = new TreeMap();
					newaggE.add(ofidlist[i], values);
				}
				TreeMap olapvalues = (TreeMap) olapaggE.get(ofidlist[i]);
				if (olapvalues == null)
					continue;
				values.putAll(olapvalues);
			}
			else if (dtype.equals(dtci.getId("HashMap")))
			{
				HashMap values = (HashMap) newaggE.get(ofidlist[i]);
				if (values == null)
				{
					values = new HashMap();
					newaggE.add(ofidlist[i], values);
				}
				HashMap olapvalues = (HashMap) olapaggE.get(ofidlist[i]);
				if (olapvalues == null)
					continue;
				values.putAll(olapvalues);
			}
			else if (dtype.equals(dtci.getId("MinMax")))
			{
				MinMax minmax = (MinMax) newaggE.get(ofidlist[i]);
				if (minmax == null)
				{
					minmax = new MinMax();
					newaggE.add(ofidlist[i], minmax);
				}
				MinMax olapminmax = (MinMax) olapaggE.get(ofidlist[i]);
				if (olapminmax == null)
					continue;
				minmax.set(olapminmax.getMin());
				minmax.set(olapminmax.getMax());
			}
			else if (dtype.equals(dtci.getId("IpList")))
			{
				IpList iplist = (IpList) newaggE.get(ofidlist[i]);
				if (iplist == null)
				{
					iplist = new IpList();
					newaggE.add(ofidlist[i], iplist);
				}
				IpList olapiplist = (IpList) olapaggE.get(ofidlist[i]);
				if (olapiplist == null)
					continue;
				// IPv4 entries are Longs and IPv6 entries are Ipv6 objects. Null slots in the
				// returned arrays are skipped, and each address is re-added one by one.
				Object ipv4list[] = olapiplist.getIpv4List();
				if (ipv4list != null)
					for (int j=0; j<ipv4list.length; j++)
					{
						if (ipv4list[j] == null)
							continue;
						iplist.add((Long)ipv4list[j]);
					}
				Object ipv6list[] = olapiplist.getIpv6List();
				if (ipv6list != null)
					for (int j=0; j<ipv6list.length; j++)
					{
						if (ipv6list[j] == null)
							continue;
						iplist.add((Ipv6)ipv6list[j]);
					}
			}
			else if (dtype.equals(dtci.getId("IpNetList")))
			{
				IpNetList netlist = (IpNetList) newaggE.get(ofidlist[i]);
				if (netlist == null)
				{
					netlist = new IpNetList();
					newaggE.add(ofidlist[i], netlist);
				}
				IpNetList olapnetlist = (IpNetList) olapaggE.get(ofidlist[i]);
				if (olapnetlist == null)
					continue;
				// Networks are re-added as address and mask pairs: IPv4 from IpNetMask entries and
				// IPv6 from Ipv6NetMask entries.
				Object ipv4list[] = olapnetlist.getIpv4List();
				if (ipv4list != null)
					for (int j=0; j<ipv4list.length; j++)
					{
						if (ipv4list[j] == null)
							continue;
						IpNetMask ipnmask = (IpNetMask) ipv4list[j];
						netlist.add(ipnmask.getNetIp(), ipnmask.getMask());
					}
				Object ipv6list[] = olapnetlist.getIpv6List();
				if (ipv6list != null)
					for (int j=0; j<ipv6list.length; j++)
					{
						if (ipv6list[j] == null)
							continue;
						Ipv6NetMask ipnmask = (Ipv6NetMask) ipv6list[j];
						netlist.add(ipnmask.getNetIp(), ipnmask.getMask());
					}
			}
		}
		// EVID_TO_INDEX and the EVID times are set by aggregate outside the stream's field list.
		// The overlap's documents are appended to each index's list, and an EVID time is taken
		// from the overlap when this event has none, or for an END time when the overlap's is later.
		HashMap olapdocs = (HashMap) olapaggE.get(fci.getId("EVID_TO_INDEX"));
		HashMap newdocs = (HashMap) newaggE.get(fci.getId("EVID_TO_INDEX"));
		// Documents are joined only when both events already hold the map; if newaggE has none,
		// the overlap's documents are not copied. For example, {i: "u1"} and {i: "u2", j: "u3"}
		// give {i: "u1,u2", j: "u3"}.
		if (olapdocs != null && newdocs != null)
		{
			Iterator<Map.Entry<Object,Object>> itr = olapdocs.entrySet().iterator();
			while (itr.hasNext())
			{
				Map.Entry<Object,Object> entry = itr.next();
				String docs = (String) newdocs.get(entry.getKey());
				newdocs.put(entry.getKey(), (docs == null) ? entry.getValue() : docs + "," + entry.getValue());
			}
		}
		String[] evidtimes = {"EVID4624START", "EVID4625END", "EVID528START", "EVID529END"};
		for (int i=0; i<evidtimes.length; i++)
		{
			Timestamp olapts = (Timestamp) olapaggE.get(fci.getId(evidtimes[i]));
			Timestamp newts = (Timestamp) newaggE.get(fci.getId(evidtimes[i]));
			if (olapts != null && (newts == null || (evidtimes[i].endsWith("END") && newts.before(olapts))))
				newaggE.add(fci.getId(evidtimes[i]), olapts);
		}
		return newaggE;
	}

	/**
	 * Folds one record into aggE in place and returns it, or returns null when the stream of
	 * aggE's key cannot be resolved, leaving aggE untouched. Input field ids come from
	 * TransformFieldMapper. Only output fields listed in the stream change, apart from
	 * EVID_TO_INDEX and the EVID time fields, which are written directly by catalog id.
	 */
	private LogSDAggEvent aggregate(LogRecord data, LogSDAggEvent aggE)
	{
		TransformFieldMapper tfmi = TransformFieldMapper.getInstance();
		Stream strm = StreamCatalog.getInstance().getResolvedStream(aggE.getEventKey().getStream());
		if (strm == null)
			return null;
	
		// EVID_TO_INDEX maps each INDEX_NAME to a comma-joined list of record UUIDs, so records u1
		// then u2 in index i give {i: "u1,u2"}.
		String value = (String)data.get(FieldCatalog.getInstance().getId("UUID"));
		String indexId = (String)data.get(FieldCatalog.getInstance().getId("INDEX_NAME"));
		HashMap logToIndexMap = (HashMap)aggE.get(FieldCatalog.getInstance().getId("EVID_TO_INDEX"));
		if(logToIndexMap==null){
			logToIndexMap=new HashMap();	
		}
		else{
			String docIdVal = (String)logToIndexMap.get(indexId);
			if(docIdVal!=null){
				value = docIdVal+ ","+value;
			}
		}
		logToIndexMap.put(indexId, value );
		// Adding the map on every call is what stores a newly created one; for an existing map it
		// puts back the same object.
		aggE.add(FieldCatalog.getInstance().getId("EVID_TO_INDEX"),logToIndexMap);
		Long eventId=null;
		Integer ofidlist[] = strm.getFieldList();
        // Once an EVID_IN_LOG field is counted, i is set to the list length. This ends the loop, so
        // a record is never counted twice even if the stream has several such fields.
        boolean evtIdFound=false;
		// Count the event id of this record once, in the first EVID_IN_LOG field
		for (int i=0; i<ofidlist.length; i++)
		{
            switch(tfmi.getOutputFieldConstant(ofidlist[i]))
			{
	    		case TransformFieldMapper.EVID_IN_LOG:
							{
                                Integer[] evid_fid = tfmi.getInputFieldList(TransformFieldMapper.EVID_IN_LOG);
                                // The event id comes from the first input field of EVID_IN_LOG.
                                // The map counts records per event id, so two records with id 4625
                                // give {4625:2}.
                                eventId = (Long)data.get(evid_fid[0]);
								Integer countOfEvIds = 0;
								HashMap evIdmap = (HashMap)aggE.get(ofidlist[i]);
								if(evIdmap == null){
									evIdmap = new HashMap();
									aggE.add(ofidlist[i],evIdmap);
								}
								else{
									// A stored map without this id returns null, which the check
									// below treats as zero.
									countOfEvIds = (Integer) evIdmap.get(eventId);
								}
								if(countOfEvIds == null){
									countOfEvIds = 0;
								}
								countOfEvIds++;
								evIdmap.put(eventId,countOfEvIds);
                                evtIdFound=true;
							}
               			break;
				default: break;
			}
            if(evtIdFound){
                i = ofidlist.length;
            }
		}
		// Second pass: each stream field whose output constant has a case below takes its share of
		// the record, and other constants are ignored.
		for (int i=0; i<ofidlist.length; i++)
		{
			switch (tfmi.getOutputFieldConstant(ofidlist[i]))
			{
				// STARTON moves StartOn back to this record's FIRSTON if it is earlier.
				case TransformFieldMapper.STARTON:
					{
						// StartOn keeps the earliest FIRSTON seen. While EndOn is still null,
						// continue moves to the next field, since there is nothing to order
						// against yet.
						Timestamp firston = (Timestamp)data.get(firstonfid);
						if (aggE.getStartOn() == null)
							aggE.setStartOn(new Long(firston.getTime()));
						else if (aggE.getStartOn() > firston.getTime())
							aggE.setStartOn(new Long(firston.getTime()));
						if (aggE.getEndOn() == null)
							continue;
						if (aggE.getStartOn() > aggE.getEndOn())
						{
							Long min = aggE.getEndOn();
							Long max = aggE.getStartOn();
							aggE.setStartOn(min);
							aggE.setEndOn(max);
						}
					}
					break;
				case TransformFieldMapper.ENDON:
					{
						// ENDON also reads the FIRSTON field, so EndOn becomes the latest FIRSTON
						// among the records. Records at 100 and 250 give a span of 100 to 250.
						Timestamp laston = (Timestamp)data.get(firstonfid);
						if (aggE.getEndOn() == null)
							aggE.setEndOn(new Long(laston.getTime()));
						else if (aggE.getEndOn() < laston.getTime())
							aggE.setEndOn(new Long(laston.getTime()));
						if (aggE.getStartOn() == null)
							continue;
						if (aggE.getStartOn() > aggE.getEndOn())
						{
							Long min = aggE.getEndOn();
							Long max = aggE.getStartOn();
							aggE.setStartOn(min);
							aggE.setEndOn(max);
						}
					}
					break;

				// XLong
				case TransformFieldMapper.CNT_LOGS:
					{
						// Counts records: each call adds one, so three records give 3.
						XLong xl_flows = (XLong)aggE.get(ofidlist[i]);
						if (xl_flows == null)
						{
							xl_flows = new XLong();
							aggE.add(ofidlist[i], xl_flows);
						}
						xl_flows.setlong(xl_flows.getlong() + 1);
					}
					break;

				case TransformFieldMapper.LDIST_SHOST:
					{
						// Host maps store each name as both key and value and act as a set: hosts
						// h1, h2, h1 leave two entries.
						Integer[] shost_fid = tfmi.getInputFieldList(TransformFieldMapper.LDIST_SHOST);
						String shost = (String)data.get(shost_fid[0]);
						HashMap shostmap = (HashMap)aggE.get(ofidlist[i]);
						if (shostmap == null)
						{
							shostmap = new HashMap();
							aggE.add(ofidlist[i], shostmap);
						}
						shostmap.put(shost, shost);
					}
					break;

				case TransformFieldMapper.LDIST_DHOST:
					{
						Integer[] dhost_fid = tfmi.getInputFieldList(TransformFieldMapper.LDIST_DHOST);
						String dhost = (String)data.get(dhost_fid[0]);
						HashMap dhostmap = (HashMap)aggE.get(ofidlist[i]);
						if (dhostmap == null)
						{
							dhostmap = new HashMap();
							aggE.add(ofidlist[i], dhostmap);
						}
						dhostmap.put(dhost, dhost);
					}
					break;

				case TransformFieldMapper.LDIST_SRCUSER:
					{
						// Unlike the host fields, user names go into a list that keeps duplicates
						// and arrival order.
						Integer[] suser_fid = tfmi.getInputFieldList(TransformFieldMapper.LDIST_SRCUSER);
						String srcuser = (String)data.get(suser_fid[0]);
						ArrayList suserlist = (ArrayList)aggE.get(ofidlist[i]);
						if (suserlist == null)
						{
							suserlist = new ArrayList();
							aggE.add(ofidlist[i], suserlist);
						}
						suserlist.add(srcuser);
					}
					break;
					
				case TransformFieldMapper.LDIST_LOGONTYPE:
					{
						// This reads the input fields registered for LOGONTYPE, not LDIST_LOGONTYPE.
						Integer[] logontype_fid = tfmi.getInputFieldList(TransformFieldMapper.LOGONTYPE);
						String logontype = (String)data.get(logontype_fid[0]);
						ArrayList logontypeList = (ArrayList)aggE.get(ofidlist[i]);
						if (logontypeList == null)
						{
							logontypeList = new ArrayList();
							aggE.add(ofidlist[i], logontypeList);
						}
						logontypeList.add(logontype);
					}
					break;
					
				case TransformFieldMapper.TGTUSER:
					{
						// Uses the same list handling as LDIST_SRCUSER, so every record's target
						// user is kept.
						Integer[] tuser_fid = tfmi.getInputFieldList(TransformFieldMapper.TGTUSER);
						String tgtuser = (String)data.get(tuser_fid[0]);
						ArrayList tuserlist = (ArrayList)aggE.get(ofidlist[i]);
						if (tuserlist == null)
						{
							tuserlist = new ArrayList();
							aggE.add(ofidlist[i], tuserlist);
						}
						tuserlist.add(tgtuser);
					}
					break;

				case TransformFieldMapper.LDIST_SIP:
					{
						// The second input field is checked first for an IPv6 address, and only
						// when it is null is the first field read as IPv4. The list is created
						// even when neither field holds an address.
						Integer[] sip_fid = tfmi.getInputFieldList(TransformFieldMapper.LDIST_SIP);
						IpList siplist = (IpList) aggE.get(ofidlist[i]);
						if (siplist == null)
						{
							siplist = new IpList();
							aggE.add(ofidlist[i], siplist);
						}

						Object sipobj = data.get(sip_fid[1]);
						if (sipobj == null)
						{
							Inet4Address sipv4 = (Inet4Address) data.get(sip_fid[0]);
							if (sipv4 == null)
								break;
							byte sb4[] = sipv4.getAddress();
							byte[] sb8 = new byte[]{0,0,0,0,sb4[0],sb4[1],sb4[2], sb4[3]};
							BigInteger bigsip = new BigInteger(sb8);
							Long siplong = new Long(bigsip.longValue());
							siplist.add(siplong);
						}
						else
						{
							Inet6Address sipv6 = (Inet6Address)sipobj;
							Ipv6 srcipv6 = new Ipv6(sipv6);
							siplist.add(srcipv6);
						}
					}
					break;

				case TransformFieldMapper.LDIST_DIP:
					{
						// Same address handling as LDIST_SIP, applied to the destination input
						// fields.
						Integer[] dip_fid = tfmi.getInputFieldList(TransformFieldMapper.LDIST_DIP);
						IpList diplist = (IpList) aggE.get(ofidlist[i]);
						if (diplist == null)
						{
							diplist = new IpList();
							aggE.add(ofidlist[i], diplist);
						}

						Object dipobj = data.get(dip_fid[1]);
						if (dipobj == null)
						{
							Inet4Address dipv4 = (Inet4Address) data.get(dip_fid[0]);
							if (dipv4 == null)
								break;
							byte sb4[] = dipv4.getAddress();
							byte[] sb8 = new byte[]{0,0,0,0,sb4[0],sb4[1],sb4[2], sb4[3]};
							BigInteger bigdip = new BigInteger(sb8);
							Long diplong = new Long(bigdip.longValue());
							diplist.add(diplong);
						}
						else
						{
							Inet6Address dipv6 = (Inet6Address)dipobj;
							Ipv6 dstipv6 = new Ipv6(dipv6);
							diplist.add(dstipv6);
						}
					}
					break;

				case TransformFieldMapper.LDIST_SPORT:
					{
						Integer[] proto_sport_fids = tfmi.getInputFieldList(TransformFieldMapper.LDIST_SPORT);
						// The port is the second input field, and a null port leaves the field
						// untouched. The TreeMap keeps each port once in ascending order, so 443,
						// 80, 443 give {80, 443}.
						Integer sport = (Integer)data.get(proto_sport_fids[1]);
						if (sport == null)
							break;
						TreeMap sportmap = (TreeMap)aggE.get(ofidlist[i]);
						if (sportmap == null)
						{
							sportmap = new TreeMap();
							aggE.add(ofidlist[i], sportmap);
						}
						sportmap.put(sport, sport);
					}
					break;

				case TransformFieldMapper.LDIST_DPORT:
					{
						Integer[] proto_dport_fids = tfmi.getInputFieldList(TransformFieldMapper.LDIST_DPORT);
						Short proto_2 = (Short)data.get(proto_dport_fids[0]);
						Integer dport = (Integer)data.get(proto_dport_fids[1]);
						// As with source ports, records without a destination port leave this
						// field untouched.
						if (dport == null)
							break;
						TreeMap dportmap = (TreeMap)aggE.get(ofidlist[i]);
						if (dportmap == null)
						{
							dportmap = new TreeMap();
							aggE.add(ofidlist[i], dportmap);
						}
						dportmap.put(dport, dport);
					}
					break;

				// String
				case TransformFieldMapper.GROUPNAME:
					{
						// Each single-value string field from here on is overwritten by every
						// record, so the aggregate keeps the value of the last record folded in.
						Integer[] grpname_fid = tfmi.getInputFieldList(TransformFieldMapper.GROUPNAME);
						String grpName = (String) data.get(grpname_fid[0]);
						aggE.add(ofidlist[i], grpName);
					}
					break;
					
				case TransformFieldMapper.LOGONID:
					{
						Integer[] tlogonid_fid = tfmi.getInputFieldList(TransformFieldMapper.LOGONID);
						String logonid = (String) data.get(tlogonid_fid[0]);
						aggE.add(ofidlist[i], logonid);
					}
					break;
					
				case TransformFieldMapper.DHOST:
					{
						Integer[] desthost_fid = tfmi.getInputFieldList(TransformFieldMapper.DHOST);
						String desthost = (String) data.get(desthost_fid[0]);
						aggE.add(ofidlist[i], desthost);
					}
					break;
					
				case TransformFieldMapper.SHOST:
					{
						Integer[] srchost_fid = tfmi.getInputFieldList(TransformFieldMapper.SHOST);
						String srchost = (String) data.get(srchost_fid[0]);
						aggE.add(ofidlist[i], srchost);
					}
					break;
					
				case TransformFieldMapper.SRCUSER:
					{
						Integer[] srcusr_fid = tfmi.getInputFieldList(TransformFieldMapper.SRCUSER);
						String srcusr = (String) data.get(srcusr_fid[0]);
						aggE.add(ofidlist[i], srcusr);
					}
					break;
					
				case TransformFieldMapper.FILENAME:
					{
						Integer[] filename_fid = tfmi.getInputFieldList(TransformFieldMapper.FILENAME);
						String filename = (String) data.get(filename_fid[0]);
						aggE.add(ofidlist[i], filename);
					}
					break;
					
				case TransformFieldMapper.CNT_EVID4624:
					{
						// The four CNT_EVID cases all read the event id from the EVID_IN_LOG input
						// field.
						Integer[] evtid_fid = tfmi.getInputFieldList(TransformFieldMapper.EVID_IN_LOG);
						Long evtId = (Long) data.get(evtid_fid[0]);
						// Counts records with id 4624 and overwrites EVID4624START with this
						// record's FIRSTON each time. It therefore holds the time of the most
						// recently folded matching record, not the earliest.
						if(evtId==4624){
							XLong xl_evid = (XLong)aggE.get(ofidlist[i]);
							if (xl_evid == null)
							{
								xl_evid = new XLong();
								aggE.add(ofidlist[i], xl_evid);
							}
							xl_evid.setlong(xl_evid.getlong() + 1);
							aggE.add(FieldCatalog.getInstance().getId("EVID4624START"),(Timestamp)data.get(firstonfid));
						}
					}
					break;
					
				case TransformFieldMapper.CNT_EVID4625:
					{
						Integer[] eventid_fid = tfmi.getInputFieldList(TransformFieldMapper.EVID_IN_LOG);
						Long evId = (Long) data.get(eventid_fid[0]);
						if(evId == 4625){
							XLong xl_evid = (XLong)aggE.get(ofidlist[i]);
							if (xl_evid == null)
							{
								xl_evid = new XLong();
								aggE.add(ofidlist[i], xl_evid);
							}
							xl_evid.setlong(xl_evid.getlong() + 1);
							// EVID4625END only moves forward: with 500 stored, a record at 400
							// leaves it at 500, and one at 700 sets 700.
							Timestamp evid4625endTime = (Timestamp)aggE.get(FieldCatalog.getInstance().getId("EVID4625END"));
							if(evid4625endTime == null || evid4625endTime.getTime() < ((Timestamp) data.get(firstonfid)).getTime()){
							        evid4625endTime = (Timestamp)data.get(firstonfid);
							        aggE.add(FieldCatalog.getInstance().getId("EVID4625END"),evid4625endTime);
							}
						}
					}
					break;
					
				case TransformFieldMapper.CNT_EVID528:
					{
						Integer[] evtid_fid = tfmi.getInputFieldList(TransformFieldMapper.EVID_IN_LOG);
						Long evtId = (Long) data.get(evtid_fid[0]);
						// Same handling as CNT_EVID4624 for id 528, writing EVID528START.
						if(evtId == 528){
							XLong xl_evid = (XLong)aggE.get(ofidlist[i]);
							if (xl_evid == null)
							{
								xl_evid = new XLong();
								aggE.add(ofidlist[i], xl_evid);
							}
							xl_evid.setlong(xl_evid.getlong() + 1);
							aggE.add(FieldCatalog.getInstance().getId("EVID528START"),(Timestamp)data.get(firstonfid));
						}
					}
					break;
				
				case TransformFieldMapper.CNT_EVID529:
					{
						Integer[] eventid_fid_529 = tfmi.getInputFieldList(TransformFieldMapper.EVID_IN_LOG);
						Long eventId_529 = (Long) data.get(eventid_fid_529[0]);
						// Same handling as CNT_EVID4625 for id 529, keeping the latest time in
						// EVID529END.
						if(eventId_529 == 529){
							XLong xl_evid = (XLong)aggE.get(ofidlist[i]);
							if (xl_evid == null)
							{
								xl_evid = new XLong();
								aggE.add(ofidlist[i], xl_evid);
							}
							xl_evid.setlong(xl_evid.getlong() + 1);
							Timestamp evid529endTime = (Timestamp)aggE.get(FieldCatalog.getInstance().getId("EVID529END"));
							if(evid529endTime == null || evid529endTime.getTime() < ((Timestamp) data.get(firstonfid)).getTime()){
							        evid529endTime = (Timestamp)data.get(firstonfid);
							        aggE.add(FieldCatalog.getInstance().getId("EVID529END"),evid529endTime);
							}
						}
					}
					break;	
					
				case TransformFieldMapper.SOURCEOFLOG:
					{
						// Same overwrite rule as the other single-value string fields.
						Integer[] logtype_fid = tfmi.getInputFieldList(TransformFieldMapper.SOURCEOFLOG);
						String logType = (String) data.get(logtype_fid[0]);
						aggE.add(ofidlist[i], logType);
					}
					break;	
					
				case TransformFieldMapper.CHANGETYPE:
					{
						Integer[] changetype_fid = tfmi.getInputFieldList(TransformFieldMapper.CHANGETYPE);
						String changeType = (String) data.get(changetype_fid[0]);
						aggE.add(ofidlist[i], changeType);
					}
					break;
					
				case TransformFieldMapper.FW_PROFILENAME:
					{
						Integer[] fw_profileName_fid = tfmi.getInputFieldList(TransformFieldMapper.FW_PROFILENAME);
						String fw_ProfileName = (String) data.get(fw_profileName_fid[0]);
						aggE.add(ofidlist[i], fw_ProfileName);
					}
					break;
					
				case TransformFieldMapper.FW_PROFILETYPE:
					{
						Integer[] fw_profileType_fid = tfmi.getInputFieldList(TransformFieldMapper.FW_PROFILETYPE);
						String fw_ProfileType = (String) data.get(fw_profileType_fid[0]);
						aggE.add(ofidlist[i], fw_ProfileType);
					}
					break;	
					
				case TransformFieldMapper.FW_PROFILEVAL:
					{
						Integer[] fw_ProfileVal_fid = tfmi.getInputFieldList(TransformFieldMapper.FW_PROFILEVAL);
						String fw_ProfileVal = (String) data.get(fw_ProfileVal_fid[0]);
						aggE.add(ofidlist[i], fw_ProfileVal);
					}
					break;	
					
				case TransformFieldMapper.FW_RULENAME:
					{
						Integer[] fw_Rulename_fid = tfmi.getInputFieldList(TransformFieldMapper.FW_RULENAME);
						String fw_RuleName = (String) data.get(fw_Rulename_fid[0]);
						aggE.add(ofidlist[i], fw_RuleName);
					}
					break;	
					
				case TransformFieldMapper.FW_RULEID:
					{
						Integer[] fw_Ruleid_fid = tfmi.getInputFieldList(TransformFieldMapper.FW_RULEID);
						String fw_RuleId = (String) data.get(fw_Ruleid_fid[0]);
						aggE.add(ofidlist[i], fw_RuleId);
					}
					break;	
					
				case TransformFieldMapper.ACCESS_RIGHT:
					{
						Integer[] accRight_fid = tfmi.getInputFieldList(TransformFieldMapper.ACCESS_RIGHT);
						String accessRight = (String) data.get(accRight_fid[0]);
						aggE.add(ofidlist[i], accessRight);
					}
					break;
					
				case TransformFieldMapper.CHANGES:
					{
						Integer[] changes_fid = tfmi.getInputFieldList(TransformFieldMapper.CHANGES);
						String changes = (String) data.get(changes_fid[0]);
						aggE.add(ofidlist[i], changes);
					}
					break;	
					
				case TransformFieldMapper.CATEGORY:
					{
						Integer[] ctgy_fid = tfmi.getInputFieldList(TransformFieldMapper.CATEGORY);
						// This local ctgy shadows the field of the same name only inside this
						// block; the event's category set by newEvent is unaffected.
						String ctgy = (String) data.get(ctgy_fid[0]);
						aggE.add(ofidlist[i], ctgy);
					}
					break;	
					
				case TransformFieldMapper.SUBCATEGORY:
					{
						Integer[] subctgy_fid = tfmi.getInputFieldList(TransformFieldMapper.SUBCATEGORY);
						String subctgy = (String) data.get(subctgy_fid[0]);
						aggE.add(ofidlist[i], subctgy);
					}
					break;	
					
				case TransformFieldMapper.PREVVAL:
					{
						Integer[] prevacl_fid = tfmi.getInputFieldList(TransformFieldMapper.PREVVAL);
						String prevacl = (String) data.get(prevacl_fid[0]);
						aggE.add(ofidlist[i], prevacl);
					}
					break;
					
				case TransformFieldMapper.SERVICE_START_TYPE:
					{
						Integer[] servStartType_fid = tfmi.getInputFieldList(TransformFieldMapper.SERVICE_START_TYPE);
						String servstarttype = (String) data.get(servStartType_fid[0]);
						aggE.add(ofidlist[i], servstarttype);
					}
					break;
					
				case TransformFieldMapper.SERVICE_TYPE:
					{
						Integer[] servType_fid = tfmi.getInputFieldList(TransformFieldMapper.SERVICE_TYPE);
						String servtype = (String) data.get(servType_fid[0]);
						aggE.add(ofidlist[i], servtype);
					}
					break;
					
				case TransformFieldMapper.SERVICE_ACCOUNT:
					{
						Integer[] servacct_fid = tfmi.getInputFieldList(TransformFieldMapper.SERVICE_ACCOUNT);
						String servacct = (String) data.get(servacct_fid[0]);
						aggE.add(ofidlist[i], servacct);
					}
					break;
					
				case TransformFieldMapper.PROCESSNAME:
					{
						Integer[] procName_fid = tfmi.getInputFieldList(TransformFieldMapper.PROCESSNAME);
						String procname = (String) data.get(procName_fid[0]);
						aggE.add(ofidlist[i], procname);
					}
					break;
					
				case TransformFieldMapper.LOGONTYPE:
					{
						// Unlike LDIST_LOGONTYPE, which lists every record's value, this field
						// keeps only the last record's logon type.
						Integer[] logonType_fid = tfmi.getInputFieldList(TransformFieldMapper.LOGONTYPE);
						String logonType = (String) data.get(logonType_fid[0]);
						aggE.add(ofidlist[i], logonType);
					}
					break;

				default: break;
			}
		}
		// The instance passed in is returned, so the caller's reference and the result are the
		// same event.
		return aggE;
	}
}

/*
 * Answers monitoring queries by metric name with live engine figures, and packs chosen metrics
 * into table rows or text reports. get is the single lookup. One long if-else chain maps each
 * exact name to a JVM memory figure, a static counter or time field on an engine or cache class, a
 * ratio built from those counters, or a sum or emptiness test over every current session's caches.
 * The row and text builders take their name lists from AgentMetricCatalog and call get once per
 * name, so a name get does not know shows up as a null value, not an error. getString(int, String)
 * can also dump whole caches or catalogs by label, and the instance keeps no state between calls.
 */
package com.adventnet.eventlog.nba.agent;

import com.adventnet.eventlog.nba.meta.AgentMetricCatalog;
import com.adventnet.nba.agent.AgentProvider;
import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.engine.DequeueTask;
import com.adventnet.nba.engine.FlowEventDataMgmtTask;
import com.adventnet.nba.engine.GenLedger;
import com.adventnet.nba.engine.GenTransformlet;
import com.adventnet.nba.engine.InsertTask;
import com.adventnet.nba.engine.NbaEngine;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.engine.ProcessTask;
import com.adventnet.nba.engine.SchedulerTask;
import com.adventnet.nba.engine.Translator;
import com.adventnet.nba.meta.Format;
import com.adventnet.nba.store.EventCache;
import com.adventnet.nba.store.RecordCache;
import com.adventnet.nba.store.ResourceCache;
import com.adventnet.persistence.Row;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Singleton agent that maps metric names to live values. Values come from the JVM runtime, from
 * static counters on engine and cache classes, and from the caches of every current engine
 * session.
 */
public class NetFlowNbaAgentProvider implements AgentProvider
{

	/**
	 * Filled once by the static block below. The field is public and not final, so getInstance
	 * returns whatever it holds at call time.
	 */
	public static NetFlowNbaAgentProvider aProviderOne = null;

	/**
	 * Runs when the class is initialised, so the field already holds an instance before any caller
	 * can reach getInstance.
	 */
	static
	{
		aProviderOne = new NetFlowNbaAgentProvider();
	}
	/**
	 * Private, so instances come only from the static block above.
	 */
	private NetFlowNbaAgentProvider()
	{
	}

	public static NetFlowNbaAgentProvider getInstance()
	{
		return aProviderOne;
	}

	/**
	 * Names are matched exactly and are case sensitive, without trimming. The row methods trim
	 * before calling, but getString does not. A null or blank name returns null, and so does an
	 * unknown name. Numbers come back as Long or Double, times as Timestamp, and RunningPeriod as
	 * a String.
	 */
	public Object get(String name) 
	{

		// The blank test trims, but the matches below do not, so a name with outer spaces passes
		// this check and then falls through to the final null.
		if(name == null || name.trim().equals(""))
			return null;

		if (name.equals("Memory.MaxMemory"))
		{
			// Memory values are in bytes as reported by Runtime. MaxMemory is the heap limit and
			// OccupiedMemory is the heap currently reserved.
			return new Long(Runtime.getRuntime().maxMemory());
		} 
		else if (name.equals("Memory.OccupiedMemory"))
		{
			return new Long(Runtime.getRuntime().totalMemory());
		}
		else if (name.equals("Memory.FreeMemory"))
		{
			// Free space inside the currently reserved heap, not inside the MaxMemory limit.
			return new Long(Runtime.getRuntime().freeMemory());
		}
		else if (name.equals("Memory.UsedMemory"))
		{
			// Reserved heap minus its free part. For example, 512 MB total with 128 MB free gives
			// 384 MB.
			return new Long(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
		}
		else if (name.equals("Assorted.QueryURLApproximations"))
		{
			// From here on most values are public static fields, so there is one figure per class,
			// not one per session. Each is read as it stands at call time and boxed into a new
			// Long.
			return new Long(GenEvent.qurlapproximations);
		}
		else if (name.equals("Assorted.TimeSwapedFlows"))
		{
			return new Long(Translator.timeswappedflows);
		}
		else if (name.equals("Assorted.isDropEventKeys"))
		{
			return new Long(GenLedger.isdropekeys);
		}
		else if (name.equals("Assorted.InvalidFlows"))
		{
			return new Long(Translator.flowsdropped);
		}
		else if (name.equals("Assorted.EventGeneration%"))
		{
			// Both counts are static totals on EventCache, so this ratio covers every session
			// together.
			long eventsInserted = com.adventnet.nba.store.EventCache.eventsinserted;
			long eventsDropped = com.adventnet.nba.store.EventCache.eventsdropped;
			long totevents = eventsInserted + eventsDropped;
			long totoutputs=0;
			Format[] fmtlist = com.adventnet.nba.meta.FormatCatalog.getInstance().getList();
			// A null format list leaves totoutputs at 0, and the ternary below then gives 0.0.
			if(fmtlist != null)
				for(int i=0;i<fmtlist.length;i++)
					if(fmtlist[i] != null)
					{
						// Outputs are looked up by format id and added up. For example, two
						// formats with 120 and 80 outputs give 200.
						long outputs =
							com.adventnet.nba.engine.Translator.getInstance().getOutputs(fmtlist[i].getId());
						totoutputs += outputs;
					}
			// Events generated per translator output, summed over every non-null format. For
			// example, 30 inserted plus 10 dropped against 200 outputs gives 20.0. With zero
			// outputs, 0 is returned instead of dividing by zero.
			double egpercent = (totoutputs == 0)? 0 : ((double) totevents/totoutputs)*100;
			return new Double(egpercent);
		}
		else if (name.equals("Assorted.EventInsertion%"))
		{
			long eventsInserted = com.adventnet.nba.store.EventCache.eventsinserted;
			long eventsDropped = com.adventnet.nba.store.EventCache.eventsdropped;
			long totevents = eventsInserted + eventsDropped;
			// Share of generated events that were inserted. For example, 30 inserted of 40 gives
			// 75.0. Zero events gives 0.
			double eipercent = (totevents == 0)? 0 : ((double) eventsInserted/totevents)*100;
			return new Double(eipercent);
		}
		else if (name.equals("Assorted.EventConversion%"))
		{
			// Unlike EventGeneration%, dropped events are left out of the numerator. With equal
			// outputs this value is never above EventGeneration%.
			long eventsInserted = com.adventnet.nba.store.EventCache.eventsinserted;
			long totoutputs=0;
			Format[] fmtlist = com.adventnet.nba.meta.FormatCatalog.getInstance().getList();
			if(fmtlist != null)
				for(int i=0;i<fmtlist.length;i++)
					if(fmtlist[i] != null )
					{
						long outputs =
							com.adventnet.nba.engine.Translator.getInstance().getOutputs(fmtlist[i].getId());
						totoutputs += outputs;
					}
			// Inserted events per translator output. For example, 30 inserted against 200 outputs
			// gives 15.0.
			double ecpercent = (totoutputs == 0) ? 0 : ((double) eventsInserted/totoutputs)*100;
			return new Double(ecpercent);
		}
		else if (name.equals("Assorted.EventsIgnored"))
		{
			return new Long(GenEvent.eventsignored);
		}
		else if (name.equals("Assorted.FlowsDiscarded"))
		{
			return new Long(GenTransformlet.flowsdiscarded);
		}
		else if (name.equals("Assorted.FlowsDiscarded (Stream Disabled)"))
		{
			// The three NbaEngine discard counters below are kept separately from
			// GenTransformlet.flowsdiscarded and are not added into it.
			return new Long(NbaEngine.stats_discarded_stmDis);
		}
		else if (name.equals("Assorted.FlowsDiscarded (Resource Disabled)"))
		{
			return new Long(NbaEngine.stats_discarded_rscDis);
		}
		else if (name.equals("Assorted.FlowsDiscarded (Discard Facts)"))
		{
			return new Long(NbaEngine.stats_discarded_disFacts);
		}
		else if (name.equals("Translator.v5flows.inputs"))
		{
			// A stream that is not registered has no id and reports 0 rather than failing. The
			// count is the translator's output count for that stream id.
			Integer sid = com.adventnet.nba.meta.StreamCatalog.getInstance().getId("NetFlow_V5_Flow");
			// getOutputs is called with the stream id here, while the % metrics above call it with
			// format ids.
			long inputs  = (sid == null)?0:
					com.adventnet.nba.engine.Translator.getInstance().getOutputs(sid.intValue());
			return new Long(inputs);
		}
		else if (name.equals("Translator.v9flows.inputs"))
		{
			Integer sid = com.adventnet.nba.meta.StreamCatalog.getInstance().getId("NetFlow_V9_Flow");
			long inputs  = (sid == null)? 0:
					com.adventnet.nba.engine.Translator.getInstance().getOutputs(sid.intValue());
			return new Long(inputs);
		}
		else if (name.equals("Translator.sflows.inputs"))
		{
			Integer sid = com.adventnet.nba.meta.StreamCatalog.getInstance().getId("SFlow");
			long inputs  = (sid == null)? 0:
					com.adventnet.nba.engine.Translator.getInstance().getOutputs(sid.intValue());
			return new Long(inputs);
		}
		else if (name.equals("Translator.ipfixflows.inputs"))
		{
			Integer sid = com.adventnet.nba.meta.StreamCatalog.getInstance().getId("IpFix");
			long inputs  = (sid == null)?0:
					com.adventnet.nba.engine.Translator.getInstance().getOutputs(sid.intValue());
			return new Long(inputs);
		}
		else if (name.equals("Translator.v5flows.laston"))
		{
			// As with the inputs, a stream that is not registered reports 0 rather than failing.
			Integer sid = com.adventnet.nba.meta.StreamCatalog.getInstance().getId("NetFlow_V5_Flow");
			// A Timestamp of 0 is the start of the Java epoch, so an unregistered stream shows
			// that instant and no error.
			return new Timestamp((sid == null)? 0:Translator.getInstance().getLastOn(sid.intValue()));
		}
		else if (name.equals("Translator.v9flows.laston"))
		{
			Integer sid = com.adventnet.nba.meta.StreamCatalog.getInstance().getId("NetFlow_V9_Flow");
			return new Timestamp((sid == null)? 0:Translator.getInstance().getLastOn(sid.intValue()));
		}
		else if (name.equals("Translator.sflows.laston"))
		{
			Integer sid = com.adventnet.nba.meta.StreamCatalog.getInstance().getId("SFlow");
			return new Timestamp((sid == null)? 0:Translator.getInstance().getLastOn(sid.intValue()));
		}
		else if (name.equals("Translator.ipfixflows.laston"))
		{
			Integer sid = com.adventnet.nba.meta.StreamCatalog.getInstance().getId("IpFix");
			return new Timestamp((sid == null)? 0:Translator.getInstance().getLastOn(sid.intValue()));
		}
		else if (name.equals("NbaEngine.Sessions"))
		{
			// The session count as the engine reports it, boxed as a Long.
			return new Long(NbaEngine.getInstance().sessions());
		}
		else if (name.equals("NbaEngine.LastStartOn"))
		{
			// Returned as raw milliseconds in a Long, not as a Timestamp.
			return new Long(NbaEngine.laststarton);
		}
		else if (name.equals("NbaEngine.CurrentTime"))
		{
			// Wall-clock time of this call, so a report can be compared against the lastOn values.
			return new Timestamp(System.currentTimeMillis());
		}
		else if (name.equals("NbaEngine.RunningPeriod"))
		{
			// Whole hours and leftover whole minutes since the last start. For example, 5430000 ms
			// gives "5430000 ( 1 hours,30 minuts plus)".
			long ms = System.currentTimeMillis() - NbaEngine.laststarton;
			String rperiod =  ms+" ( "+
			(ms/3600000)+" hours,"+
			((ms%3600000)/60000)+" minuts plus)";
			return rperiod;
		}
		else if (name.equals("NbaEngine.SchedulerRuns"))
		{
			// Scheduler runs come from SchedulerTask.runs, a static counter like the task counters
			// below.
			return new Long(SchedulerTask.runs);
		}
		else if (name.equals("ProcessTask.runs"))
		{
			// Each task reports runs and a lastOn time. Of these four tasks, only ProcessTask,
			// InsertTask and DequeueTask also have a skips name.
			return new Long(ProcessTask.runs);
		}
		else if (name.equals("ProcessTask.lastOn"))
		{
			return new Timestamp(ProcessTask.laston);
		}
		else if (name.equals("ProcessTask.skips"))
		{
			return new Long(ProcessTask.skips);
		}
		else if (name.equals("InsertTask.runs"))
		{
			return new Long(InsertTask.runs);
		}
		else if (name.equals("InsertTask.lastOn"))
		{
			return new Timestamp(InsertTask.laston);
		}
		else if (name.equals("InsertTask.skips"))
		{
			return new Long(InsertTask.skips);
		}
		else if (name.equals("DequeueTask.runs"))
		{
			return new Long(DequeueTask.runs);
		}
		else if (name.equals("DequeueTask.lastOn"))
		{
			return new Timestamp(DequeueTask.laston);
		}
		else if (name.equals("DequeueTask.skips"))
		{
			return new Long(DequeueTask.skips);
		}
		else if (name.equals("FlowEventDataMgmtTask.runs"))
		{
			return new Long(FlowEventDataMgmtTask.runs);
		}
		else if (name.equals("FlowEventDataMgmtTask.lastOn"))
		{
			return new Timestamp(FlowEventDataMgmtTask.laston);
		}
		else if (name.equals("EventCache.EventKey.inserts"))
		{
			// The EventKey counters below track keys, while currcnt further down counts them
			// through each session cache's size().
			return new Long(EventCache.ekeyinserts);
		}
		else if (name.equals("EventCache.EventKey.updates"))
		{
			return new Long(EventCache.ekeyupdates);
		}
		else if (name.equals("EventCache.EventKey.deletes"))
		{
			return new Long(EventCache.ekeydeletes);
		}
		else if (name.equals("EventCache.EventKey.clears"))
		{
			return new Long(EventCache.ekeyclears);
		}
		else if (name.equals("EventCache.EventKey.overflows"))
		{
			return new Long(EventCache.ekeyoverflows);
		}
		else if (name.equals("EventCache.EventKey.currcnt"))
		{
			// Sums over all sessions and skips sessions whose cache is null. Any exception,
			// including a null session list, is reported as 0.
			try
			{
				long ekeysize = 0;
				NbaSession[] sessionlist = NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					// A session whose getStore() returns null throws here. The catch then drops
					// the partial sum and returns 0 for every session together.
					EventCache ecache =
									sessionlist[i].getStore().getEventCache();
					if(ecache != null)
						ekeysize += ecache.size();
				}
				return new Long(ekeysize);
			}
			catch(Exception ex)
			{
				return new Long(0);
			}
		}
		else if(name.equals("EventCache.EventKey.isEmpty"))
		{
			// Returns TRUE as soon as any session has no event cache. Otherwise it is TRUE only when
			// every session's cache is empty, and with no sessions it is TRUE.
			try
			{
				EventCache ecache = null;
				Boolean empty = Boolean.TRUE;
				NbaSession[] sessionlist =
							NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					ecache =
						sessionlist[i].getStore().getEventCache();
					if(ecache == null)
						return Boolean.TRUE;
					if(!ecache.isEmpty())
						empty = Boolean.FALSE;
				}
				return empty;
			}
			catch(Exception ex)
			{
				// Any exception, including a null session list or a null store, is reported as
				// empty.
				return Boolean.TRUE;
			}
		}
		else if (name.equals("EventCache.EventKey.lastOn"))
		{
			return new Timestamp(EventCache.ekeylaston);
		}
		else if (name.equals("EventCache.Event.inserts"))
		{
			return new Long(EventCache.eventinserts);
		}
		else if (name.equals("EventCache.Event.updates"))
		{
			return new Long(EventCache.eventupdates);
		}
		else if (name.equals("EventCache.Event.deletes"))
		{
			return new Long(EventCache.eventdeletes);
		}
		else if (name.equals("EventCache.Event.clears"))
		{
			return new Long(EventCache.eventclears);
		}
		else if (name.equals("EventCache.Event.overflows"))
		{
			return new Long(EventCache.eventoverflows);
		}
		else if (name.equals("EventCache.Event.currcnt"))
		{
			try
			{
				// Counts events() per cache, while EventKey.currcnt counts size(). For example,
				// two sessions holding 3 and 5 events give 8.
				long events = 0;
				NbaSession[] sessionlist =
										NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					EventCache ecache =
									sessionlist[i].getStore().getEventCache();
					if(ecache != null)
						events += ecache.events();
				}
				return new Long(events);
			}
			catch(Exception ex)
			{
				return new Long(0);
			}
		}
		else if(name.equals("EventCache.Event.isEmpty"))
		{
			try
			{
				EventCache ecache = null;
				Boolean empty = Boolean.TRUE;
				NbaSession[] sessionlist =
							NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					ecache =
						sessionlist[i].getStore().getEventCache();
					// Runs the same isEmpty() test as EventKey.isEmpty, so the two names give the
					// same answer for the same cache state.
					if(ecache == null)
						return Boolean.TRUE;
					if(!ecache.isEmpty())
						empty = Boolean.FALSE;
				}
				return empty;
			}
			catch(Exception ex)
			{
				return Boolean.TRUE;
			}
		}
		else if (name.equals("EventCache.Event.lastOn"))
		{
			return new Timestamp(EventCache.eventlaston);
		}
		else if (name.equals("PendingEvent.Event.inserts"))
		{
			return new Long(EventCache.peinserts);
		}
		else if (name.equals("PendingEvent.Event.updates"))
		{
			return new Long(EventCache.peupdates);
		}
		else if (name.equals("PendingEvent.Event.deletes"))
		{
			return new Long(EventCache.pedeletes);
		}
		else if (name.equals("PendingEvent.Event.clears"))
		{
			return new Long(EventCache.peclears);
		}
		else if (name.equals("PendingEvent.Event.overflows"))
		{
			return new Long(EventCache.peoverflows);
		}
		else if (name.equals("PendingEvent.Event.currcnt"))
		{
			try
			{
				long pevents = 0;
				NbaSession[] sessionlist = NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					EventCache ecache =
									sessionlist[i].getStore().getEventCache();
					if(ecache != null)
						pevents += (long)ecache.pendingevents();
				}
				return new Long(pevents);
			}
			catch(Exception ex)
			{
				return new Long(0);
			}
		}
		else if(name.equals("PendingEvent.Event.isEmpty"))
		{
			// Reports the same isPendingEmpty answer as PendingEvent.Stream.isEmpty, over every
			// session's cache.
			try
			{
				EventCache ecache = null;
				Boolean empty = Boolean.TRUE;
				NbaSession[] sessionlist = NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					ecache = sessionlist[i].getStore().getEventCache();
					if(ecache == null)
						return Boolean.TRUE;
					// Runs the isPendingEmpty test rather than the cache's isEmpty, so the main
					// event store is not checked here.
					if(!ecache.isPendingEmpty())
						empty = Boolean.FALSE;
				}
				return empty;
			}
			catch(Exception ex)
			{
				return Boolean.TRUE;
			}
		}
		else if (name.equals("PendingEvent.Event.lastOn"))
		{
			return new Timestamp(EventCache.pelaston);
		}
		else if (name.equals("PendingEvent.Stream.inserts"))
		{
			return new Long(EventCache.pestrminserts);
		}
		else if (name.equals("PendingEvent.Stream.updates"))
		{
			return new Long(EventCache.pestrmupdates);
		}
		else if (name.equals("PendingEvent.Stream.deletes"))
		{
			return new Long(EventCache.pestrmdeletes);
		}
		else if (name.equals("PendingEvent.Stream.clears"))
		{
			return new Long(EventCache.pestrmclears);
		}
		else if (name.equals("PendingEvent.Stream.overflows"))
		{
			return new Long(EventCache.pestrmoverflows);
		}
		else if (name.equals("PendingEvent.Stream.currcnt"))
		{
			try
			{
				long pestrms = 0;
				NbaSession[] sessionlist = NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					EventCache ecache =
									sessionlist[i].getStore().getEventCache();
					if(ecache != null)
						pestrms += (long)ecache.pendingsize();
				}
				return new Long(pestrms);
			}
			catch(Exception ex)
			{
				return new Long(0);
			}
		}
		else if(name.equals("PendingEvent.Stream.isEmpty"))
		{
			try
			{
				EventCache ecache = null;
				Boolean empty = Boolean.TRUE;
				NbaSession[] sessionlist =
							NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					ecache =
						sessionlist[i].getStore().getEventCache();
					if(ecache == null)
						return Boolean.TRUE;
					if(!ecache.isPendingEmpty())
						empty = Boolean.FALSE;
				}
				return empty;
			}
			catch(Exception ex)
			{
				return Boolean.TRUE;
			}
		}
		else if (name.equals("PendingEvent.Stream.lastOn"))
		{
			return new Timestamp(EventCache.pestrmlaston);
		}
		else if (name.equals("EventCache.TotEvent.proccesed"))
		{
			// The name is matched exactly as spelled here, so a catalog entry has to use this
			// spelling to reach eventsprocessed.
			return new Long(EventCache.eventsprocessed);
		}
		else if (name.equals("EventCache.TotEvent.skipped"))
		{
			return new Long(EventCache.eventsskipped);
		}
		else if (name.equals("EventCache.TotEvent.inserted"))
		{
			// The same static counter that the % metrics above use as eventsInserted.
			return new Long(EventCache.eventsinserted);
		}
		else if (name.equals("EventCache.TotEvent.dropped"))
		{
			return new Long(EventCache.eventsdropped);
		}
		else if (name.equals("RecordCache.RecordKey.inserts"))
		{
			return new Long(RecordCache.rkeyinserts);
		}
		else if (name.equals("RecordCache.RecordKey.updates"))
		{
			return new Long(RecordCache.rkeyupdates);
		}
		else if (name.equals("RecordCache.RecordKey.deletes"))
		{
			return new Long(RecordCache.rkeydeletes);
		}
		else if (name.equals("RecordCache.RecordKey.clears"))
		{
			return new Long(RecordCache.rkeyclears);
		}
		else if (name.equals("RecordCache.RecordKey.overflows"))
		{
			return new Long(RecordCache.rkeyoverflows);
		}
		else if (name.equals("RecordCache.RecordKey.currcnt"))
		{
			try
			{
				long rkeys = 0;
				NbaSession[] sessionlist = NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					RecordCache reccache =
						sessionlist[i].getStore().getRecordCache();
					if(reccache != null)
						rkeys += reccache.size();
				}
				return new Long(rkeys);
			}
			catch(Exception ex)
			{
				return new Long(0);
			}
		}
		else if(name.equals("RecordCache.RecordKey.isEmpty"))
		{
			try
			{
				RecordCache reccache = null;
				Boolean empty = Boolean.TRUE;
				NbaSession[] sessionlist =
						NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					reccache =
						sessionlist[i].getStore().getRecordCache();
					// A session without a record cache makes the whole answer TRUE at once, even
					// when earlier caches held data.
					if(reccache == null)
						return Boolean.TRUE;
					if(!reccache.isEmpty())
						empty = Boolean.FALSE;
				}
				return empty;
			}
			catch(Exception ex)
			{
				return Boolean.TRUE;
			}
		}
		else if (name.equals("RecordCache.RecordKey.lastOn"))
		{
			return new Timestamp(RecordCache.rkeylaston);
		}
		else if (name.equals("RecordCache.Record.inserts"))
		{
			return new Long(RecordCache.recdinserts);
		}
		else if (name.equals("RecordCache.Record.updates"))
		{
			return new Long(RecordCache.recdupdates);
		}
		else if (name.equals("RecordCache.Record.detetes"))
		{
			// Matched as spelled here, so only this exact name returns recddeletes.
			return new Long(RecordCache.recddeletes);
		}
		else if (name.equals("RecordCache.Record.clears"))
		{
			return new Long(RecordCache.recdclears);
		}
		else if (name.equals("RecordCache.Record.overflows"))
		{
			return new Long(RecordCache.recdoverflows);
		}
		else if (name.equals("RecordCache.Record.currcnt"))
		{
			try
			{
				long recdsize = 0;
				NbaSession[] sessionlist =
						NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					RecordCache reccache =
							sessionlist[i].getStore().getRecordCache();
					if(reccache != null)
						recdsize += reccache.records();
				}
				return new Long(recdsize);
			}
			catch(Exception ex)
			{
			return new Long(0);
			}
		}
		else if(name.equals("RecordCache.Record.isEmpty"))
		{
			try
			{
				RecordCache reccache = null;
				Boolean empty = Boolean.TRUE;
				NbaSession[] sessionlist =
						NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					reccache =
						sessionlist[i].getStore().getRecordCache();
					if(reccache == null)
						return Boolean.TRUE;
					if(!reccache.isEmpty())
						empty = Boolean.FALSE;
				}
				return empty;
			}
			catch(Exception ex)
			{
				return Boolean.TRUE;
			}
		}
		else if (name.equals("RecordCache.Record.lastOn"))
		{
			return new Timestamp(RecordCache.recdlaston);
		}
		else if (name.equals("RecordCache.TotRecord.processed"))
		{
			return new Long(RecordCache.recdsprocessed);
		}
		else if (name.equals("RecordCache.TotRecord.skipped"))
		{
			return new Long(RecordCache.recdsskipped);
		}
		else if (name.equals("RecordCache.TotRecord.inserted"))
		{
			return new Long(RecordCache.recdsinserted);
		}
		else if (name.equals("RecordCache.TotRecord.dropped"))
		{
			return new Long(RecordCache.recdsdropped);
		}
		else if (name.equals("ResourceCache.Resource.inserts"))
		{
			return new Long(ResourceCache.rsrcinserts);
		}
		else if (name.equals("ResourceCache.Resource.updates"))
		{
			return new Long(ResourceCache.rsrcupdates);
		}
		else if (name.equals("ResourceCache.Resource.deletes"))
		{
			return new Long(ResourceCache.rsrcdeletes);
		}
		else if (name.equals("ResourceCache.Resource.clears"))
		{
			// The ResourceCache counters are read from fields with the rsrc prefix, and clears
			// comes from rsrclears.
			return new Long(ResourceCache.rsrclears);
		}
		else if (name.equals("ResourceCache.Resource.overflows"))
		{
			return new Long(ResourceCache.rsrcoverflows);
		}
		else if (name.equals("ResourceCache.Resource.currcnt"))
		{
			try
			{
				long rsrcsize = 0;
				NbaSession[] sessionlist =
						NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					ResourceCache rescache =
							sessionlist[i].getStore().getResourceCache();
					if(rescache != null)
						rsrcsize += rescache.segments();
				}
				return new Long(rsrcsize);
			}

			catch(Exception ex)
			{
			return new Long(0);
			}
		}
		else if(name.equals("ResourceCache.Resource.isEmpty"))
		{
			try
			{
				ResourceCache rescache = null;
				Boolean empty = Boolean.TRUE;
				NbaSession[] sessionlist =
						NbaEngine.getInstance().getSessionList();
				for(int i=0;i<sessionlist.length;i++)
				{
					rescache =
						sessionlist[i].getStore().getResourceCache();
					// Same rule as the other isEmpty names: a missing cache in any session reports
					// TRUE.
					if(rescache == null)
						return Boolean.TRUE;
					if(!rescache.isEmpty())
						empty = Boolean.FALSE;
				}
				return empty;
			}
			catch(Exception ex)
			{
				return Boolean.TRUE;
			}
		}
		else if (name.equals("ResourceCache.Resource.lastOn"))
		{
			return new Timestamp(ResourceCache.rsrclaston);
		}
		// Reached by every name not matched above, so callers cannot tell an unknown name from a
		// metric whose value is null.
		return null;
	}

	/**
	 * The only table this agent supplies. Both row methods build rows for it whatever table name
	 * they are given.
	 */
	public String[] getTableList() {
		// A fresh one-element array is built on every call.
		return new String[]{"NbaEngineWatchBoard"};
	}

	/**
	 * Builds one row per metric in name list 1 of the catalog. The table name is only checked for
	 * null. All rows share one timestamp. Null or blank names are skipped, and MVALUE is null for
	 * names get does not know. Any exception is printed and yields null.
	 */
	public Row[] getFirstRowList(String tname) {
		// Only null is turned away. Any other table name, known or not, still gets
		// NbaEngineWatchBoard rows.
		if (tname == null) 
		{
			return null;
		}
		try
		{
			// Database name list 1 is the first-report set, and getRowList reads list 2.
			String[] namelist = AgentMetricCatalog.getInstance().getNameListDB(1);
			if(namelist == null ||
				namelist.length == 0)
				return null;
			// Taken once before the loop, so every row of one call has the same LOGON value.
			java.sql.Timestamp time = new java.sql.Timestamp(System.currentTimeMillis());
			ArrayList rowlist = new ArrayList();
			for(int i=0;i<namelist.length;i++)
			{
				if(namelist[i] == null ||
				   namelist[i].trim().equals(""))
					continue;
				Row row = new Row("NbaEngineWatchBoard");
				row.set("LOGON",time);
				// METRIC stores the name untrimmed, while MVALUE is looked up with the trimmed
				// name. A padded catalog entry therefore keeps its spaces in the row.
				row.set("METRIC",namelist[i]);
				row.set("MVALUE",get(namelist[i].trim()));
				rowlist.add(row);

			}
			// toArray gives Object[], so the rows are copied into a Row[] of the same length.
			Object[] values = rowlist.toArray();
			Row[] rowList = new Row[values.length];
			System.arraycopy(values, 0, rowList, 0, values.length);
			return rowList;

		}
		catch(Exception ex)
		{
			// The failure is printed and null is returned, the same result as an empty or missing
			// name list.
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Same as getFirstRowList, but it reads name list 2 of the catalog.
	 */
	public Row[] getRowList(String tname) {
		if (tname == null) 
		{
			return null;
		}
		try
		{
			// The only difference from getFirstRowList is this list index.
			String[] namelist = AgentMetricCatalog.getInstance().getNameListDB(2);
			if(namelist == null ||
				namelist.length == 0)
				return null;
			java.sql.Timestamp time = new java.sql.Timestamp(System.currentTimeMillis());
			ArrayList rowlist = new ArrayList();
			for(int i=0;i<namelist.length;i++)
			{
				if(namelist[i] == null ||
				   namelist[i].trim().equals(""))
					continue;
				Row row = new Row("NbaEngineWatchBoard");
				row.set("LOGON",time);
				row.set("METRIC",namelist[i]);
				row.set("MVALUE",get(namelist[i].trim()));
				rowlist.add(row);

			}
			Object[] values = rowlist.toArray();
			Row[] rowList = new Row[values.length];
			System.arraycopy(values, 0, rowList, 0, values.length);
			return rowList;

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	// format 0: plain text, 1: XML; any other format yields null
	public String getString(int format) {
		// Uses log name list 2. An empty or missing list yields null before the format is checked.
		StringBuffer content = new StringBuffer();
		String[] namelist = AgentMetricCatalog.getInstance().getNameListLog(2);
		if(namelist == null ||
				namelist.length == 0)
				return null;

		if(format == 0)
		{
			for(int i=0;i<namelist.length;i++)
			{
				// Entries are not trimmed or skipped here. A null entry prints as "null : null",
				// and a padded name gets a null value from get.
				content.append(namelist[i]+" : "+get(namelist[i])+"\r\n");
			}
			return content.toString();
		}
		else if(format == 1)
		{
			// The report opens with a lone carriage return before the root tag, and each metric
			// becomes one self-closing AgentMetric element on its own line.
			content.append("\r<AgentMetricCatalog>\r\n");
				for(int i=0;i<namelist.length;i++)
				{
					content.append("   <AgentMetric");
					content.append(" name=\""+namelist[i]+"\"");
					// Every listed name must have a catalog entry, because getLabel is called on
					// the lookup result without a null check.
					content.append(" label=\""+AgentMetricCatalog.getInstance().get(namelist[i]).getLabel()+"\"");
					// The value is the toString text of get's result, so a Timestamp prints in its
					// default form and an unknown name prints as null.
					content.append(" value=\""+get(namelist[i])+"\"");
					content.append(" />\r\n");
				}
			content.append("</AgentMetricCatalog>");
			return content.toString();
		}
		else if(format == 2)
		{
			// Format 2 is handled on its own branch, but it returns null just like any other
			// format outside 0 and 1.
			return null;
		}
		return null;
	}

	/**
	 * Same as getString(int), but it uses log name list 1. In plain text, each entry is preceded
	 * by a line break instead of followed by one.
	 */
	public String getFirstString(int format)
	{
		StringBuffer content = new StringBuffer();
		// Log name list 1 is the first-report set, paired with getFirstRowList's database list 1.
		String[] namelist = AgentMetricCatalog.getInstance().getNameListLog(1);
		if(namelist == null ||
				namelist.length == 0)
				return null;

		if(format == 0)
		{
			for(int i=0;i<namelist.length;i++)
			{
				// The text starts with a line break and has none at the end. For example, two
				// entries give "\r\nA : 1\r\nB : 2".
				content.append("\r\n"+namelist[i]+" : "+get(namelist[i]));
			}
			return content.toString();
		}
		else if(format == 1)
		{
			content.append("\r<AgentMetricCatalog>\r\n");
				for(int i=0;i<namelist.length;i++)
				{
					content.append("   <AgentMetric");
					content.append(" name=\""+namelist[i]+"\"");
					// As in getString, the catalog lookup must find every listed name, or getLabel
					// throws and the method fails.
					content.append(" label=\""+AgentMetricCatalog.getInstance().get(namelist[i]).getLabel()+"\"");
					content.append(" value=\""+get(namelist[i])+"\"");
					content.append(" />\r\n");
				}
			content.append("</AgentMetricCatalog>");
			return content.toString();
		}
		else if(format == 2)
		{
			return null;
		}
		return null;
	}



	/**
	 * Format 0 lists the metrics registered under the label. Format 1 dumps the state of the named
	 * component. A null or blank label, or an unknown label in format 1, yields null.
	 */
	public String getString(int format,String label) {

		StringBuffer content = new StringBuffer();
		// Unlike get, the label is trimmed before use, so " EventCache " finds the EventCache
		// branch.
		if(label == null || label.trim().equals(""))
			return null;
		if(format == 0)
		{
			// The label is trimmed for the lookup, but the returned names go to get as they are.
			String[] namelist = AgentMetricCatalog.getInstance().getNameList(label.trim());
			if(namelist == null ||
				namelist.length == 0)
				return null;

			for(int i=0;i<namelist.length;i++)
			{
				// Same line layout as getString(int): a name, " : ", the value, then a CRLF.
				content.append(namelist[i]+" : "+get(namelist[i])+"\r\n");
			}
			return content.toString();

		}
		else if(format == 1)
		{
			if(label.trim().equals("EventCache"))
			{
				// Concatenates the cache dumps of all sessions. If any session lacks a cache, null
				// is returned and the text built so far is discarded. With no sessions, a fixed
				// message is returned instead.
				NbaSession[] sessionlist = NbaEngine.getInstance().getSessionList();
				// Here a null session list gives the fixed message, while the metric branches in
				// get reach their catch blocks for the same case.
				if(sessionlist == null ||
				sessionlist.length == 0)
				return "No session created";
				for(int i=0;i<sessionlist.length;i++)
				{
					EventCache ecache =
							sessionlist[i].getStore().getEventCache();
					if(ecache == null)
						return null;
					// EventCache contributes getLogString(), while the record and resource
					// branches below use toString(). The dumps are joined with nothing between
					// them.
					content.append(ecache.getLogString());
				}
				return content.toString();
			}
			else if(label.trim().equals("RecordCache"))
			{
				NbaSession[] sessionlist = NbaEngine.getInstance().getSessionList();
				if(sessionlist == null ||
				sessionlist.length == 0)
				return "No session created";
				for(int i=0;i<sessionlist.length;i++)
				{
					RecordCache reccache =
							sessionlist[i].getStore().getRecordCache();
					if(reccache == null)
						return null;
					// A null store still throws here, and this method has no catch around it.
					content.append(reccache.toString());
				}
				return content.toString();
			}
			else if(label.trim().equals("ResourceCache"))
			{
				NbaSession[] sessionlist = NbaEngine.getInstance().getSessionList();
				if(sessionlist == null ||
				sessionlist.length == 0)
				return "No session created";
				for(int i=0;i<sessionlist.length;i++)
				{
					ResourceCache rsccache =
							sessionlist[i].getStore().getResourceCache();
					if(rsccache == null)
						return null;
					content.append(rsccache.toString());
				}
				return content.toString();
			}
			else if(label.trim().equals("StreamCatalog"))
			{
				// The catalog dumps below need no sessions and come straight from each catalog's
				// singleton.
				return com.adventnet.nba.meta.StreamCatalog.getInstance().getString();
			}
			else if(label.trim().equals("WorkLoadCatalog"))
			{
				return com.adventnet.nba.meta.WorkLoadCatalog.getInstance().toString();
			}

			// Format 1 with a label not matched above, such as a metric name, gives null.
			return null;
		}
		else if(format == 2)
		{
			return null;
		}
		return null;
	}
}

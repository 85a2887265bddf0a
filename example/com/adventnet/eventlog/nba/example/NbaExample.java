/*
 * Reads a tab-separated log file, translates each log into records and aggregates those records
 * into per-resource events held in the session's store, then prints the events and the agent's
 * metrics. The constructor must run first: it starts the session, reloads the protocol and ICMP
 * catalogs, registers one translatelet per format, and binds the transformlet to the "LogSDAgg"
 * stream. read hands every translated record to process. process finds overlapping events in the
 * event cache and merges the record into them or starts a new event. printEvents and printAgent
 * only read the state this leaves behind.
 */
package com.adventnet.eventlog.nba.example;

import com.adventnet.eventlog.nba.agent.NetFlowNbaAgentProvider;
import com.adventnet.eventlog.nba.data.LogSDAggEvent;
import com.adventnet.eventlog.nba.engine.LogResourceMaplet;
import com.adventnet.eventlog.nba.engine.LogSDAggTransformlet;
import com.adventnet.eventlog.nba.meta.AgentLabel;
import com.adventnet.eventlog.nba.meta.AgentLabelCatalog;
import com.adventnet.eventlog.nba.meta.IcmpPortCatalog;
import com.adventnet.eventlog.nba.meta.ProtocolCatalog;
import com.adventnet.nba.data.Event;
import com.adventnet.nba.data.EventKey;
import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.data.Record;
import com.adventnet.nba.data.Resource;
import com.adventnet.nba.dstruct.LongRange;
import com.adventnet.nba.engine.NbaEngine;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.engine.Translatelet;
import com.adventnet.nba.engine.Translator;
import com.adventnet.nba.meta.Format;
import com.adventnet.nba.meta.FormatCatalog;
import com.adventnet.nba.meta.ResourceContextCatalog;
import com.adventnet.nba.meta.Stream;
import com.adventnet.nba.meta.StreamCatalog;
import com.adventnet.nba.store.NbaStore;
import com.adventnet.persistence.Row;
import com.adventnet.sa.server.lc.Log;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the NBA host's part over a tab-separated log file: translates each log into records (and
 * prints them), aggregates the records into events by resource, and prints the events and the
 * agent's report.
 */
public class NbaExample
{
	private final NbaSession session;
	private final Stream aggstream;
	private final LogSDAggTransformlet transformlet = new LogSDAggTransformlet();
	private final LogResourceMaplet maplet = new LogResourceMaplet();
	/**
	 * Resource context id, taken from the stream's RESOURCE_CONTEXT parameter and passed to the
	 * maplet for every record.
	 */
	private final Integer rcontext;

	public NbaExample() throws ReflectiveOperationException
	{
		session = NbaEngine.getInstance().start();
		ProtocolCatalog.getInstance().reinit();
		IcmpPortCatalog.getInstance().reinit();
		for (Format fmt : FormatCatalog.getInstance().getList())
		{
			// Each format names its translatelet class, which is built through its no-arg
			// constructor. A missing class or constructor escapes the constructor as
			// ReflectiveOperationException.
			Translatelet tlet = (Translatelet) Class.forName(fmt.getTranslatelet()).getDeclaredConstructor().newInstance();
			tlet.setFormat(fmt);
			Translator.getInstance().register(tlet);
		}
		aggstream = StreamCatalog.getInstance().get("LogSDAgg");
		// The stream is set and loaded here, before process or printEvents touches the
		// transformlet.
		transformlet.setStream(aggstream);
		transformlet.load();
		rcontext = ResourceContextCatalog.getInstance().getId(aggstream.getParameterSet().get("RESOURCE_CONTEXT").getValue());
	}

	public NbaSession getSession()
	{
		return session;
	}

	/** A header row of Log property names, then one log a line. */
	public void read(String file) throws java.io.IOException
	{
		List<String> lines = Files.readAllLines(Paths.get(file));
		// The first line is the header, so an empty file makes get(0) throw
		// IndexOutOfBoundsException.
		String[] header = lines.get(0).split("\t");
		for (String line : lines.subList(1, lines.size()))
		{
			if (line.isBlank())
				continue;
			// Limit -1 keeps trailing empty fields so that columns stay aligned with the header.
			// "a\t\t" splits into three values, and the two empty ones are skipped below.
			String[] values = line.split("\t", -1);
			Log log = new Log();
			// Columns beyond the shorter of header and line are ignored.
			for (int i = 0; i < header.length && i < values.length; i++)
				if (!values[i].isEmpty())
					log.set(header[i].trim(), values[i].trim());
			for (Record rec : Translator.getInstance().translate(log, session))
			{
				System.out.println(rec);
				process(rec);
			}
		}
	}

	/** Folds a record into the open event of its resource whose time meets it, or starts one. */
	public void process(Record rec)
	{
		// Only the first mapped resource keys the event. A null list gives a null resource.
		Resource[] rsc = maplet.mapResourceList(rec, rcontext, session);
		Resource resource = (rsc == null) ? null : rsc[0];
		EventKey key = new EventKey(aggstream.getId(), resource, null, null);
		// The overlap test is inclusive at both ends, so an event spanning 10–20 meets a record
		// range of 20–30.
		LongRange range = transformlet.getOverlapRange(rec, 0);
		NbaStore store = session.getStore();
		List<Event> olap = new ArrayList<Event>();
		for (GenEvent e : store.getEventCache().get(key))
			if (e.getStartOn() <= range.getEnd() && e.getEndOn() >= range.getStart())
				olap.add(e);
		// With no overlap a new event starts. Otherwise every overlapping event goes to merge.
		// Only out[0] is stored.
		GenEvent[] out = olap.isEmpty() ? transformlet.newEvent(rec, 0, key, session)
			: transformlet.merge(rec, 0, olap.toArray(new Event[0]), session);
		if (out == null || out[0] == null)
			return;
		// The mapped resource is filled in only when the transformlet left it unset.
		if (out[0].getResource() == null)
			out[0].setResource(resource);
		store.add(out[0]);
	}

	/** Each stored and pending event, rationalized where its stream's heuristics are set. */
	public void printEvents()
	{
		List<GenEvent> events = session.getStore().getEventCache().getEvents();
		// Pending events are printed after the stored ones.
		events.addAll(session.getStore().getEventCache().getPendingEvents());
		for (GenEvent e : events)
		{
			if (transformlet.isHeuristicConf())
				e = aggstream.getRationalizelet().rationalize(e, session);
			// The cast requires every cached event to be a LogSDAggEvent.
			System.out.println(((LogSDAggEvent) e).getSummary());
			for (String table : e.getTableList())
				print(e.getRowList(table));
			System.out.println();
		}
	}

	public void printAgent()
	{
		NetFlowNbaAgentProvider agent = NetFlowNbaAgentProvider.getInstance();
		print(agent.getFirstRowList("NbaEngineWatchBoard"));
		print(agent.getRowList("NbaEngineWatchBoard"));
		String[] groups = AgentLabelCatalog.getInstance().getGroupList();
		for (String group : groups)
		{
			String[] labels = AgentLabelCatalog.getInstance().getNameList(group, AgentLabel.SHOW);
			if (labels == null)
				continue;
			for (String label : labels)
			{
				// Metrics are read from row 0. Labels without a value are skipped.
				String metrics = agent.getString(0, label);
				if (metrics != null)
					System.out.print("[" + label + "]\r\n" + metrics);
			}
		}
	}

	private static void print(Row[] rows)
	{
		if (rows != null)
			for (Row row : rows)
				System.out.println("  " + row);
	}

	public static void main(String[] args) throws Exception
	{
		NbaExample host = new NbaExample();
		// With no argument, the bundled sample file is read.
		host.read(args.length > 0 ? args[0] : "example/sample-logs.tsv");
		host.printEvents();
		host.printAgent();
	}
}

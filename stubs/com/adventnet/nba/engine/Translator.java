/*
 * Stand-in for the NBA engine's Translator: hands raw input to the registered translatelets
 * whose isInput takes it, and counts their outputs per format and per stream.
 */
package com.adventnet.nba.engine;

import com.adventnet.nba.data.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Translator
{
	public static long timeswappedflows = 0;
	public static long flowsdropped = 0;

	private static final Translator one = new Translator();

	private final LinkedHashMap<Integer, Translatelet> translatelets = new LinkedHashMap<Integer, Translatelet>();
	private final HashMap<Integer, Long> outputs = new HashMap<Integer, Long>();
	private final HashMap<Integer, Long> lastOn = new HashMap<Integer, Long>();
	private long totoutputs = 0;

	public static Translator getInstance()
	{
		return one;
	}

	/** One translatelet per format: it must already have its format, and replaces the format's last one. */
	public synchronized void register(Translatelet tlet)
	{
		translatelets.put(tlet.getFormat().getId(), tlet);
	}

	public synchronized Record[] translate(Object rawdata, NbaSession session)
	{
		List<Record> records = new ArrayList<Record>();
		for (Translatelet tlet : translatelets.values())
		{
			if (!tlet.isInput(rawdata))
				continue;
			Record[] out = tlet.translate(rawdata, session);
			if (out == null)
				continue;
			for (Record rec : out)
			{
				records.add(rec);
				totoutputs++;
				outputs.merge(tlet.getFormat().getId(), 1L, Long::sum);
				lastOn.put(rec.getStream(), System.currentTimeMillis());
			}
		}
		return records.toArray(new Record[0]);
	}

	/** Outputs of one format, or of all formats for -1. */
	public synchronized long getOutputs(int format)
	{
		return format == -1 ? totoutputs : outputs.getOrDefault(format, 0L);
	}

	/** When the stream last had an output, in ms; 0 if never. */
	public synchronized long getLastOn(int stream)
	{
		return lastOn.getOrDefault(stream, 0L);
	}
}

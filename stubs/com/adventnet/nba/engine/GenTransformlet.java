/*
 * Stand-in for the NBA engine's GenTransformlet: the base of a stream's transformlet. The host
 * gives it its stream; load() reads its settings from the stream's parameters (ACTIVE_TIMEOUT,
 * INACTIVE_TIMEOUT and SPAN_OUT in ms, SEVERITY, PROBLEM and KIND by name, OFFENDER_FIELD and
 * TARGET_FIELD by field name, LOCATION_DEPTH, LOWER_THRESHOLD).
 */
package com.adventnet.nba.engine;

import com.adventnet.nba.data.Event;
import com.adventnet.nba.data.EventKey;
import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.data.Streamizable;
import com.adventnet.nba.dstruct.LongRange;
import com.adventnet.nba.meta.DataKindCatalog;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.Parameter;
import com.adventnet.nba.meta.ParameterSet;
import com.adventnet.nba.meta.SeverityCatalog;
import com.adventnet.nba.meta.Stream;

public abstract class GenTransformlet
{
	public static long flowsdiscarded = 0;

	private Stream stream = null;
	private long activeTO = 0;
	private long inactiveTO = 0;
	private long spanOut = 0;
	private Integer severity = null;
	private String problem = null;
	private Integer kind = null;
	private Integer offenderFid = null;
	private Integer targetFid = null;
	private int locationDepth = 1;
	private boolean lowerThresholdConf = false;
	private boolean heuristicConf = false;

	public Stream getStream() { return stream; }
	public void setStream(Stream stream) { this.stream = stream; }

	public void load()
	{
		ParameterSet params = stream.getParameterSet();
		activeTO = toLong(params.get("ACTIVE_TIMEOUT"), 0);
		inactiveTO = toLong(params.get("INACTIVE_TIMEOUT"), 0);
		spanOut = toLong(params.get("SPAN_OUT"), 0);
		severity = SeverityCatalog.getInstance().getId(value(params.get("SEVERITY")));
		problem = value(params.get("PROBLEM"));
		kind = DataKindCatalog.getInstance().getId(value(params.get("KIND")));
		offenderFid = FieldCatalog.getInstance().getId(value(params.get("OFFENDER_FIELD")));
		targetFid = FieldCatalog.getInstance().getId(value(params.get("TARGET_FIELD")));
		locationDepth = (int) toLong(params.get("LOCATION_DEPTH"), 1);
		lowerThresholdConf = params.get("LOWER_THRESHOLD") != null;
	}

	private static String value(Parameter param)
	{
		return param == null ? null : param.getValue();
	}

	private static long toLong(Parameter param, long dflt)
	{
		return param == null ? dflt : Long.parseLong(param.getValue().trim());
	}

	public abstract LongRange getOverlapRange(Streamizable data, int msgtype);

	public abstract GenEvent[] ignore(Streamizable data, int msgtype, NbaSession sess);

	public abstract GenEvent[] newEvent(Streamizable data, int msgtype, EventKey ekey, NbaSession sess);

	public abstract GenEvent[] merge(Streamizable data, int msgtype, Event[] olapElist, NbaSession sess);

	public boolean isLowerThresholdConf() { return lowerThresholdConf; }
	public boolean isHeuristicConf() { return heuristicConf; }
	public void setHeuristicConf(boolean conf) { heuristicConf = conf; }
	public long getActiveTO() { return activeTO; }
	public long getInActiveTO() { return inactiveTO; }
	public long getSpanOut() { return spanOut; }
	public Integer getSeverity() { return severity; }
	/** The problem's name, a key for ProblemCatalog.get. */
	public String getProblem() { return problem; }
	public Integer getKind() { return kind; }
	public Integer getOffenderFieldId() { return offenderFid; }
	public Integer getTargetFieldId() { return targetFid; }
	public int getLocationDepth() { return locationDepth; }
}

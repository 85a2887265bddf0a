/*
 * Stand-in for the NBA engine's GenEvent: an event's field values by field id and the engine's
 * bookkeeping (key, id, times, problem, severity, thresholds, resource, timeouts).
 */
package com.adventnet.nba.data;

import com.adventnet.nba.meta.Field;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.Formatizer;
import com.adventnet.nba.meta.Problem;
import com.adventnet.persistence.Row;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GenEvent implements Event
{
	public static long qurlapproximations = 0;
	public static long eventsignored = 0;

	private Long id = null;
	private final TreeMap<Integer, Object> valueMap = new TreeMap<Integer, Object>();
	private EventKey ekey = null;
	private List eventLine = null;
	private Integer ctgy = null;
	private Problem problem = null;
	private Integer severity = null;
	private Integer kind = null;
	private Resource resource = null;
	private Long starton = null;
	private Long endon = null;
	private final int[] thresholds = new int[2];
	private String upperThrldExpr = null;
	private String lowerThrldExpr = null;
	private String thrldExpr = null;
	private long activeTO = 0;
	private long inactiveTO = 0;
	private long spanOut = 0;
	private long firstArrTime = -1;
	private long lastArrTime = -1;
	private Long ruleId = null;
	private String ruleName = null;

	public String[] getTableList()
	{
		return new String[]{"NBA_FE"};
	}

	/**
	 * NBA_FE is one row of the event's own columns; other tables give null.
	 */
	public Row[] getRowList(String tname)
	{
		if (!"NBA_FE".equals(tname))
			return null;
		Row row = new Row("NBA_FE");
		row.set("EVID", id);
		row.set("STARTON", starton);
		row.set("ENDON", endon);
		row.set("STREAM", getStream());
		row.set("PROBLEM", problem == null ? null : problem.getName());
		row.set("SEVERITY", severity);
		row.set("RESOURCE", resource == null ? null : resource.getName());
		return new Row[]{row};
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }

	public int size() { return valueMap.size(); }
	public Map getValueMap() { return valueMap; }
	public Object get(Integer fid) { return fid == null ? null : valueMap.get(fid); }

	public void add(Integer fid, Object value)
	{
		if (fid != null && value != null)
			valueMap.put(fid, value);
	}

	/**
	 * The value as its field's formatizer renders it, else String.valueOf, cut to maxlength
	 * characters. An absent value gives null.
	 */
	public String toString(Integer fid, int maxlength)
	{
		Object value = get(fid);
		if (value == null)
			return null;
		Field field = FieldCatalog.getInstance().get(fid);
		Formatizer fmt = (field == null) ? null : field.getFormatizer();
		String text = (fmt == null) ? null : fmt.toString(value);
		if (text == null)
			text = String.valueOf(value);
		return text.length() > maxlength ? text.substring(0, maxlength) : text;
	}

	public Problem getProblem() { return problem; }
	public void setProblem(Problem problem) { this.problem = problem; }
	public Long getStartOn() { return starton; }
	public void setStartOn(Long starton) { this.starton = starton; }
	public Long getEndOn() { return endon; }
	public void setEndOn(Long endon) { this.endon = endon; }

	/** Index 0 is the lower threshold, 1 the upper; 1 means exceeded. */
	public int getThreshold(int index) { return thresholds[index]; }
	public void setThreshold(int index, int value) { thresholds[index] = value; }
	public String getUpperThrldExpression() { return upperThrldExpr; }
	public void setUpperThrldExpression(String expr) { upperThrldExpr = expr; }
	public String getLowerThrldExpression() { return lowerThrldExpr; }
	public void setLowerThrldExpression(String expr) { lowerThrldExpr = expr; }
	public String getThrldExpression() { return thrldExpr; }
	public void setThrldExpression(String expr) { thrldExpr = expr; }

	public Integer getSeverity() { return severity; }
	public void setSeverity(Integer severity) { this.severity = severity; }
	public Integer getKind() { return kind; }
	public void setKind(Integer kind) { this.kind = kind; }
	public void setCtgy(Integer ctgy) { this.ctgy = ctgy; }
	public Integer getStream() { return ekey == null ? null : ekey.getStream(); }
	public Resource getResource() { return resource; }
	public void setResource(Resource resource) { this.resource = resource; }
	public EventKey getEventKey() { return ekey; }
	public void setEventKey(EventKey ekey) { this.ekey = ekey; }
	public List getEventLine() { return eventLine; }
	public void setEventLine(List eventLine) { this.eventLine = eventLine; }

	public void setActiveTO(long ms) { activeTO = ms; }
	public void setInActiveTO(long ms) { inactiveTO = ms; }
	public void setSpanOut(long ms) { spanOut = ms; }
	public long getFirstArrTime() { return firstArrTime; }
	public void setFirstArrTime(long time) { firstArrTime = time; }
	public long getLastArrTime() { return lastArrTime; }
	public void setLastArrTime(long time) { lastArrTime = time; }
	public Long getRuleId() { return ruleId; }
	public void setRuleId(Long ruleId) { this.ruleId = ruleId; }
	public String getRuleName() { return ruleName; }
	public void setRuleName(String ruleName) { this.ruleName = ruleName; }

	/**
	 * Ready once the inactive timeout has passed since the last arrival, or the active timeout
	 * since the first; a timeout of 0 is not set. Timeouts are in milliseconds.
	 */
	public boolean isReady()
	{
		long now = System.currentTimeMillis();
		return (inactiveTO > 0 && lastArrTime != -1 && now - lastArrTime >= inactiveTO)
			|| (activeTO > 0 && firstArrTime != -1 && now - firstArrTime >= activeTO);
	}

	public String toString()
	{
		return "<GenEvent id=\"" + id + "\" key=\"" + ekey + "\" values=\"" + valueMap + "\"/>";
	}
}

/*
 * Tests the agent's label catalog, whose labels sit in groups with a show or hide GUI type, and
 * its metric catalog, whose metrics hang off labels. Each metric carries DB and log type numbers
 * that select the getNameListDB and getNameListLog lists. Tests add, replace and remove entries in
 * both singletons. The counts and orders asserted hold for the catalogs as reinit loads them.
 */
package com.adventnet.eventlog.nba.meta;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * J8: the agent's metric and label catalogs. Both are JVM-wide, so each test reloads them after.
 */
class AgentCatalogTest
{
	/**
	 * The JVM-wide instances; changes here are seen by other tests until reinit.
	 */
	private final AgentMetricCatalog metrics = AgentMetricCatalog.getInstance();
	private final AgentLabelCatalog labels = AgentLabelCatalog.getInstance();

	@AfterEach
	void reload()
	{
		metrics.reinit();
		labels.reinit();
	}

	@Test
	void shownLabelsOfAGroupLeadToTheirMetricsAndTypesToTheirLists()
	{
		// The SHOW filter lists a group's labels in configured order.
		assertArrayEquals(new String[]{"ProcessTask", "InsertTask", "DequeueTask", "FlowEventDataMgmtTask"},
			labels.getNameList("Engine.TaskTable", AgentLabel.SHOW));
		assertArrayEquals(new String[]{"ProcessTask.runs", "ProcessTask.lastOn", "ProcessTask.skips"},
			metrics.getNameList("ProcessTask"));
		// DB type 1 gives three metrics, compared as a set so order is free; types with no metrics
		// give null rather than an empty array.
		assertEquals(Set.of("Memory.MaxMemory", "NbaEngine.Sessions", "NbaEngine.LastStartOn"),
			Set.of(metrics.getNameListDB(1)));
		assertEquals(49, metrics.getNameListDB(2).length);
		assertEquals(103, metrics.getNameListLog(2).length);
		assertFalse(Arrays.asList(metrics.getNameListLog(2)).contains("NbaEngine.CurrentTime"));
		assertNull(metrics.getNameListLog(1));
		assertNull(metrics.getNameListDB(0));
	}

	@Test
	void replacingAndRemovingMetricsKeepTheLabelListsRight()
	{
		// Re-adding an existing metric under Engine.Status moves it: it leaves Engine.Memory and
		// is appended to Engine.Status.
		metrics.add(new AgentMetric("Memory.FreeMemory", "Engine.Status", 0, 2));
		assertArrayEquals(new String[]{"Memory.MaxMemory", "Memory.OccupiedMemory", "Memory.UsedMemory"},
			metrics.getNameList("Engine.Memory"));
		assertArrayEquals(new String[]{"NbaEngine.Sessions", "NbaEngine.LastStartOn", "NbaEngine.CurrentTime",
			"NbaEngine.RunningPeriod", "NbaEngine.SchedulerRuns", "Memory.FreeMemory"},
			metrics.getNameList("Engine.Status"));
		// Removing a label's last metric removes the label itself from getNameList and
		// getLabelList.
		metrics.remove("Translator.sflows.inputs");
		assertArrayEquals(new String[]{"Translator.sflows.laston"}, metrics.getNameList("SFlows"));
		metrics.remove("Translator.sflows.laston");
		assertNull(metrics.getNameList("SFlows"));
		assertFalse(Arrays.asList(metrics.getLabelList()).contains("SFlows"));
		assertNull(metrics.get("Translator.sflows.laston"));
	}

	@Test
	void invalidEntriesAreDropped()
	{
		int msize = metrics.size();
		// A null metric, a blank label, DB type 3 and log type -1 are each dropped silently,
		// leaving size unchanged.
		metrics.add(null);
		metrics.add(new AgentMetric("Bad.Label", " "));
		metrics.add(new AgentMetric("Bad.DBType", "Engine.Memory", 3, 2));
		metrics.add(new AgentMetric("Bad.LogType", "Engine.Memory", 0, -1));
		assertEquals(msize, metrics.size());
		assertNull(metrics.get("Bad.DBType"));
		int lsize = labels.size();
		// A blank label name and a null label are dropped likewise.
		labels.add(new AgentLabel(" ", "Engine.Status"));
		labels.add(null);
		assertEquals(lsize, labels.size());
	}

	@Test
	void labelGroupsAndTheShowHideFilter()
	{
		assertArrayEquals(new String[]{"Engine.Status", "Engine.Memory", "Engine.Conversion", "Engine.Filter",
			"Engine.Assorted", "Engine.TaskTable", "Translator.Inputs", "Cache.Counters", "Cache.Stats"},
			labels.getGroupList());
		// Setting InsertTask to HIDE moves it from the SHOW list to the HIDE list; a group with no
		// hidden labels gives null.
		labels.get("InsertTask").setGUIType(AgentLabel.HIDE);
		assertArrayEquals(new String[]{"ProcessTask", "DequeueTask", "FlowEventDataMgmtTask"},
			labels.getNameList("Engine.TaskTable", AgentLabel.SHOW));
		assertArrayEquals(new String[]{"InsertTask"}, labels.getNameList("Engine.TaskTable", AgentLabel.HIDE));
		assertNull(labels.getNameList("Engine.Status", AgentLabel.HIDE));
		// a label added again under another group moves there; an emptied group goes
		labels.add(new AgentLabel("Engine.Memory", "Engine.Status"));
		assertArrayEquals(new String[]{"Engine.Status", "Engine.Memory"}, labels.getNameList("Engine.Status"));
		assertFalse(Arrays.asList(labels.getGroupList()).contains("Engine.Memory"));
		// Removing a label drops it from its group and keeps the rest in order.
		labels.remove("V5Flows");
		assertArrayEquals(new String[]{"V9Flows", "SFlows", "IpFixFlows"}, labels.getNameList("Translator.Inputs"));
	}
}

/*
 * Stand-in for the NBA engine itself: start() records when it started and opens a session;
 * stop() closes them.
 */
package com.adventnet.nba.engine;

import java.util.ArrayList;
import java.util.List;

public class NbaEngine
{
	public static long laststarton = 0;
	public static long stats_discarded_stmDis = 0;
	public static long stats_discarded_rscDis = 0;
	public static long stats_discarded_disFacts = 0;

	private static final NbaEngine one = new NbaEngine();

	private final List<NbaSession> sessions = new ArrayList<NbaSession>();

	public static NbaEngine getInstance()
	{
		return one;
	}

	public synchronized NbaSession start()
	{
		laststarton = System.currentTimeMillis();
		NbaSession session = new NbaSession();
		sessions.add(session);
		return session;
	}

	public synchronized void stop()
	{
		sessions.clear();
	}

	public synchronized int sessions()
	{
		return sessions.size();
	}

	public synchronized NbaSession[] getSessionList()
	{
		return sessions.toArray(new NbaSession[0]);
	}
}

/*
 * Stand-in for the NBA engine's AgentProvider: what the engine asks of a metrics agent.
 */
package com.adventnet.nba.agent;

import com.adventnet.persistence.Row;

public interface AgentProvider
{
	Object get(String name);

	String[] getTableList();

	Row[] getFirstRowList(String tname);

	Row[] getRowList(String tname);

	String getString(int format);

	String getFirstString(int format);

	String getString(int format, String label);
}

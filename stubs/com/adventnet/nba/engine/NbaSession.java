/*
 * Stand-in for the NBA engine's NbaSession: a session and its store.
 */
package com.adventnet.nba.engine;

import com.adventnet.nba.store.NbaStore;

public class NbaSession
{
	private final NbaStore store = new NbaStore();

	public NbaStore getStore()
	{
		return store;
	}
}

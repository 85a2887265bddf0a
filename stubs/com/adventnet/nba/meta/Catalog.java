/*
 * Stand-in for the NBA engine's Catalog: what every catalog offers.
 */
package com.adventnet.nba.meta;

public interface Catalog
{
	int size();

	void clear();

	boolean isInit();

	void reinit();
}

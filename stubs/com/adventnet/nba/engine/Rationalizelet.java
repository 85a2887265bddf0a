/*
 * Stand-in for the NBA engine's Rationalizelet. Re-examines an event before it is reported.
 */
package com.adventnet.nba.engine;

import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.data.Streamizable;

public interface Rationalizelet
{
	GenEvent rationalize(Streamizable data, NbaSession session);
}

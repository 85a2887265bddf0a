/*
 * Stand-in for the NBA engine's ResourceMaplet. Maps a record or event to its resources in a resource context.
 */
package com.adventnet.nba.engine;

import com.adventnet.nba.data.Resource;
import com.adventnet.nba.data.Streamizable;

public interface ResourceMaplet
{
	Resource[] mapResourceList(Streamizable data, Integer context, NbaSession session);
}

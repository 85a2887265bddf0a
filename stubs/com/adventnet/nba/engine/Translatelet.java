/*
 * Stand-in for the NBA engine's Translatelet. Translates raw input of one format into records.
 */
package com.adventnet.nba.engine;

import com.adventnet.nba.data.Record;
import com.adventnet.nba.meta.Format;

public interface Translatelet
{
	Format getFormat();

	void setFormat(Format fmt);

	boolean isInput(Object rawdata);

	Record[] translate(Object rawdata, NbaSession session);
}

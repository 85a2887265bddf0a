package com.adventnet.eventlog.nba.meta;

import com.adventnet.nba.meta.Formatizer;

/**
 * Default formatizer to format string data to long type.
 * Depends on Java String method hashcode.
 */
public class StringLongizer implements Formatizer {

	public Long toLong(String value) {
		// A null value throws NullPointerException here, unlike ResourceLongizer, which returns
		// null.
		long hc = value.hashCode();
		return new Long(hc);
	}
	
	
	public String toString(Object value) {
		return null;
	}
}

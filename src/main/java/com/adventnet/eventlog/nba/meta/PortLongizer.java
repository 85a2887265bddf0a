package com.adventnet.eventlog.nba.meta;

import com.adventnet.nba.meta.Formatizer;

/**
 * Formatizer that parses a port number, accepting only values in 0..65535.
 */
public class PortLongizer implements Formatizer {
	
	
	public Long toLong(String value) {
		long port = -1;
		
		try {
			// A null or non-numeric value gives null after a printed stack trace.
			port = Long.parseLong(value);
		} catch(Exception nfex) {
			nfex.printStackTrace();
			return null;
		}
		
		// For example, -1 and 65536 give null, while 0 and 65535 pass.
		if (port < 0 || port > 65535) {
			return null;
		}
		
		return new Long(port);
	}
	
	public String toString(Object value) {
		// This formatizer never renders values back to text.
		return null;
	}
}

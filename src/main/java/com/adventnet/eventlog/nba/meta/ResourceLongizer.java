package com.adventnet.eventlog.nba.meta;

import com.adventnet.nba.meta.Formatizer;

/**
 * Formatizer class used for Map Field formatting to long.
 * It maps a string to its hash code.
 */
public class ResourceLongizer implements Formatizer {
	/**
	 * Method that takes in a String and returns its hash code as a Long,
	 * or null for a null value.
	 */
	public Long toLong(String value) {
		// hashCode is an int widened to long, so results stay within int range, and different
		// strings can share a value.
		return (value == null? null: new Long(value.hashCode()));
	}
	
	
	/**
	 * Method specified to give the String content of a object value. It
	 * always returns null.
	 */
	public String toString(Object value) {
		return null;
	}
}

/*
 * Stand-in for the NBA engine's Formatizer: turns a field's text into a number and its value
 * into text.
 */
package com.adventnet.nba.meta;

public interface Formatizer
{
	Long toLong(String value);

	String toString(Object value);
}

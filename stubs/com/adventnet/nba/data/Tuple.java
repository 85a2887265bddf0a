/*
 * Stand-in for the NBA engine's Tuple: values by field id.
 */
package com.adventnet.nba.data;

public interface Tuple
{
	Object get(Integer id);
}

/*
 * Stand-in for the NBA engine's Streamizable: data that flows through a stream.
 */
package com.adventnet.nba.data;

public interface Streamizable extends Tuple
{
}

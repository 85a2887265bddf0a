/*
 * Stand-in for the NBA engine's Event.
 */
package com.adventnet.nba.data;

public interface Event extends Streamizable
{
	EventKey getEventKey();
}

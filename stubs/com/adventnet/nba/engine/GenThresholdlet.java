/*
 * Stand-in for the NBA engine's GenThresholdlet (only its name is used, as a logger name).
 */
package com.adventnet.nba.engine;

public class GenThresholdlet
{
}

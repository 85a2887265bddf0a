/*
 * Stand-in for the NBA engine's RulesSession (only the type is used).
 */
package com.adventnet.nba.rules;

public class RulesSession
{
}

/*
 * Stand-in for the NBA engine's NbaUtil: byte and address helpers.
 */
package com.adventnet.nba.util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class NbaUtil
{
	/** The value's low length bytes, high byte first. */
	public static byte[] toBytes(int value, int length)
	{
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++)
			bytes[length - 1 - i] = (byte) (i < 4 ? value >>> (8 * i) : 0);
		return bytes;
	}

	/** The low 32 bits as a dotted address, e.g. 167772161 gives 10.0.0.1. */
	public static String toAddr(long ip)
	{
		return ((ip >>> 24) & 0xFF) + "." + ((ip >>> 16) & 0xFF) + "." + ((ip >>> 8) & 0xFF) + "." + (ip & 0xFF);
	}

	/** The byte arrays joined in order. */
	public static byte[] concatenate(ArrayList bytelist)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object bytes : bytelist)
			out.writeBytes((byte[]) bytes);
		return out.toByteArray();
	}
}

/*
 * Formats the Long keys of a TreeMap as IP addresses through NbaUtil.toAddr, in ascending numeric
 * order, as a count and a bracketed list separated by ", "; a null or empty map, or any exception
 * such as a non-Long key, gives null.
 */
package com.adventnet.eventlog.nba.meta;

import com.adventnet.nba.meta.Formatizer;
import com.adventnet.nba.util.NbaUtil;

import java.util.TreeMap;

public class IpMapStringizer implements Formatizer
{	
	public String toString(Object longmap)
	{
		if(longmap == null)
		{
			return null;
		}
		try
		{
			Object[] values = ((TreeMap)longmap).keySet().toArray();
			if(values == null || values.length == 0)
			{
				return null;
			}
			
			StringBuffer content = new StringBuffer();
			content.append(values.length+": [");
			for(int i=0; i<values.length; i++)
			{		
				Long ip = (Long)values[i];
				content.append(NbaUtil.toAddr(ip.longValue()));
				if(i != values.length-1)
				{
					content.append(", ");
				}
			}
			content.append("]");
			return content.toString();
		}
		catch (Exception ex)
		{
		}
		return null;
	}
	
	public Long toLong(String value)
	{
		return null;
	}
}

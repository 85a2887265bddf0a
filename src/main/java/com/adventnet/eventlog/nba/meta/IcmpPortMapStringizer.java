/*
 * Formats the keys of a TreeMap of ICMP port numbers in ascending order as a count and a bracketed
 * list, showing each port's catalog name when known and its number otherwise, for example "2:
 * [name, 769]"; a null or empty map, or any exception such as a wrong key type, gives null.
 */
package com.adventnet.eventlog.nba.meta;

import com.adventnet.nba.meta.Formatizer;

import java.util.TreeMap;

public class IcmpPortMapStringizer implements Formatizer
{
	public String toString(Object icmpportmap)
	{
		if(icmpportmap == null)
		{
			return null;
		}

		try
		{
			Object[] values = ((TreeMap)icmpportmap).keySet().toArray();
			if(values == null || values.length == 0)
			{
				return null;
			}
			
			StringBuffer content = new StringBuffer();
			content.append(values.length+": [");
			for(int i=0; i<values.length; i++)
			{		
				Integer iport = (Integer)values[i];
				String iportname = IcmpPortCatalog.getInstance().getName(iport);
				if(iportname != null)
				{
					content.append(iportname);
				}
				else
				{
					content.append(iport.intValue());
				}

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

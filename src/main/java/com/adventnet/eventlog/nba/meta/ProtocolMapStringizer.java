/*
 * Formats the Short keys of a TreeMap of protocol numbers in ascending order as a count and a
 * bracketed list, showing each protocol's catalog name when known and its number otherwise; a null
 * or empty map or any exception gives null.
 */
package com.adventnet.eventlog.nba.meta;

import com.adventnet.nba.meta.Formatizer;

import java.util.TreeMap;

public class ProtocolMapStringizer implements Formatizer
{	
	private ProtocolCatalog pci = null;

	public ProtocolMapStringizer()
	{
		// The catalog instance is fetched once here and reused for every call.
		pci = ProtocolCatalog.getInstance();
	}

	public String toString(Object shortmap)
	{
		if(shortmap == null)
		{
			return null;
		}
		try
		{
			Object[] values = ((TreeMap)shortmap).keySet().toArray();
			if(values == null || values.length == 0)
			{
				return null;
			}
			
			StringBuffer content = new StringBuffer();
			content.append(values.length+": [");
			for(int i=0; i<values.length; i++)
			{		
				Short proto = (Short)values[i];
				// Keys are Short but getName is passed an Integer, so each key is widened first.
				String protoname = pci.getName(new Integer(proto.intValue()));
				if(protoname != null)
				{
					content.append(protoname);
				}
				else
				{
					content.append(proto.shortValue());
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

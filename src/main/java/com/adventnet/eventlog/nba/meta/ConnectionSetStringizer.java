/*
 * Formats a ConnectionSet as its connection count and each connection's own text in brackets,
 * separated by commas without spaces, for example "2: [a,b]"; null input, a null list or any
 * exception, such as a non-ConnectionSet argument, gives null, and toLong always returns null.
 */
package com.adventnet.eventlog.nba.meta;

import com.adventnet.eventlog.nba.data.Connection;
import com.adventnet.eventlog.nba.data.ConnectionSet;
import com.adventnet.nba.meta.Formatizer;

public class ConnectionSetStringizer implements Formatizer
{
	public String toString(Object connset)
	{
		if(connset == null)
		{
			return null;
		}
		try
		{
			Connection[] connlist = ((ConnectionSet)connset).getConnectionList();
			if(connlist == null)
			{
				return null;
			}
			
			StringBuffer content = new StringBuffer();
			content.append(connlist.length+": [");
			for(int i=0;i<connlist.length;i++)
			{
				content.append(connlist[i].toString());
				if(i != connlist.length-1)
				{
					content.append(",");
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

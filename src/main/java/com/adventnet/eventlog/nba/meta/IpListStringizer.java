/*
 * Formats an IpList as its size followed by a bracketed list of its IPv4 addresses, rendered from
 * long values by NbaUtil.toAddr, then its IPv6 values, with ", " between entries; any exception
 * gives null and toLong always returns null.
 */
package com.adventnet.eventlog.nba.meta;

import com.adventnet.eventlog.nba.data.IpList;
import com.adventnet.nba.dstruct.Ipv6;
import com.adventnet.nba.meta.Formatizer;
import com.adventnet.nba.util.NbaUtil;

public class IpListStringizer implements Formatizer
{
	public String toString(Object iplist)
	{
		if(iplist == null)
		{
			return null;
		}

		try
		{
			IpList values = (IpList)iplist;
			int size = values.size();
			
			StringBuffer content = new StringBuffer();
			content.append(size+": [");
			
			Object[] ipv4list = values.getIpv4List();
			if(ipv4list != null)
			{
				for(int i=0; i<ipv4list.length; i++)
				{
					Long ip = (Long)ipv4list[i];
					content.append(NbaUtil.toAddr(ip.longValue()));
					if(i != ipv4list.length-1)
					{
						content.append(", ");
					}
				}
			}
			
			Object[] ipv6list = values.getIpv6List();
			if(ipv6list != null)
			{
				// The separator between the two groups is added only when an IPv4 array came
				// before the IPv6 entries.
				if(ipv4list != null)
				{
					content.append(", ");
				}
				for(int i=0; i<ipv6list.length; i++)
				{	
					Ipv6 ipv6 = (Ipv6)ipv6list[i];
					content.append(ipv6.getValue());
					if(i != ipv6list.length-1)
					{
						content.append(", ");
					}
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

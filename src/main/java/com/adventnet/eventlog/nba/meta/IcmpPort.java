/*
 * Describes one ICMP entry whose port number packs the ICMP type into the high byte and the code
 * into the low byte, with static helpers to pack and unpack that number. Each getter for port,
 * type or code falls back to deriving its value when its own field is null. isValid checks that
 * the stored or derived port equals the packed type and code, with a non-blank name and no
 * negative value.
 */
package com.adventnet.eventlog.nba.meta;

public class IcmpPort 
{
	/**
	 * For type 3 and code 1 the result is 3 << 8 = 768, XOR 1 = 769; getType(769) gives 3 and
	 * getCode(769) gives 1.
	 */
	public static Integer getPort(Integer type, Integer code)
	{
		return (type != null && code != null) ? new Integer(type.intValue() << 8 ^ code.intValue()) : null;
	}
	
	public static Integer getType(Integer port)
	{
		return (port == null) ? null : new Integer((port.intValue() & 0xFF00) >> 8);
	}
	
	public static Integer getCode(Integer port)
	{
		return (port == null) ? null : new Integer(port.intValue() & 0x00FF);
	}

	public static boolean isValid(IcmpPort iport)
	{
		if(iport == null || iport.getPort() == null || iport.getPort().intValue() < 0 
			|| iport.getName() == null || iport.getName().trim().equals("")
			|| iport.getType() == null || iport.getType().intValue() < 0 
			|| iport.getCode() == null || iport.getCode().intValue() < 0
			|| !iport.getPort().equals(getPort(iport.getType(), iport.getCode())))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Checks membership in the shared catalog rather than any fields, so it is false until the
	 * catalog has been loaded.
	 */
	public static boolean isValid(Integer port)
	{
		return (IcmpPortCatalog.getInstance().get(port) != null);
	}
	
	private Integer port = null; 
	private String name = null; 
	private Integer type = null; 
	private Integer code = null; 
	private String desp = null;

	IcmpPort(){};
	
	IcmpPort(Integer port, String name, Integer type, Integer code, String desp)
	{
		this.port = port; 
		this.name = name;
		this.type = type; 
		this.code = code;
		this.desp = desp; 
	}

	public Integer getPort() 
	{
		// Falls back to the value packed from the stored type and code when no port was stored.
		// Type and code likewise fall back to the stored port only, so the getters never call
		// each other.
		return (port != null) ? port : getPort(type, code);
	}

	public void setPort(Integer port) 
	{
		this.port = port;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public Integer getType() 
	{
		return (type != null) ? type : getType(port);
	}

	public void setType(Integer type) 
	{
		this.type = type;
	}

	public Integer getCode() 
	{
		return (code != null) ? code : getCode(port);
	}

	public void setCode(Integer code) 
	{
		this.code = code;
	}

	public String getDesp()
	{
		return desp;
	}

	public void setDesp(String desp) 
	{
		this.desp = desp;
	}

	public String toString()
	{
		StringBuffer content = new StringBuffer();
		content.append("<IcmpPort");
		content.append(" isValid=\""+IcmpPort.isValid(this)+"\"");
		content.append(" port=\""+getPort()+"\"");
		content.append(" type=\""+getType()+"\"");
		content.append(" code=\""+getCode()+"\"");
		content.append(" desp=\""+getDesp()+"\"");
		content.append("/>");
		return content.toString();
	}
}

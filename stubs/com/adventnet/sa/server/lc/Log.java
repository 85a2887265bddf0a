/*
 * Stand-in for the log server's Log: a holder of one log's properties that the host fills by
 * property name (the getter's name without "get", first letter lower case, e.g. "srcUser").
 */
package com.adventnet.sa.server.lc;

import java.util.LinkedHashMap;

public class Log
{
	private final LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();

	public void set(String property, String value)
	{
		props.put(property, value);
	}

	private Long number(String property)
	{
		String value = props.get(property);
		return (value == null || value.trim().isEmpty()) ? null : Long.valueOf(value.trim());
	}

	public String getType() { return props.get("type"); }
	/** Epoch milliseconds. */
	public Long getTime() { return number("time"); }
	public Long getEventId() { return number("eventId"); }
	public Long getSlEventId() { return number("slEventId"); }
	/** A decimal logon type code or "-". */
	public String getLogonType() { return props.get("logonType"); }
	public String getDocId() { return props.get("docId"); }
	public String getIndexId() { return props.get("indexId"); }
	public String getSrcUser() { return props.get("srcUser"); }
	public String getTgtUser() { return props.get("tgtUser"); }
	public String getGroupName() { return props.get("groupName"); }
	public String getSHost() { return props.get("sHost"); }
	public String getDHost() { return props.get("dHost"); }
	public String getFile() { return props.get("file"); }
	public String getLogonId() { return props.get("logonId"); }
	public String getHostId() { return props.get("hostId"); }
	public String getDomain() { return props.get("domain"); }
	public String getTargetDomain() { return props.get("targetDomain"); }
	public String getAccesses() { return props.get("accesses"); }
	public String getObjectType() { return props.get("objectType"); }
	public String getProfile() { return props.get("profile"); }
	public String getProfileType() { return props.get("profileType"); }
	public String getProfileVal() { return props.get("profileVal"); }
	public String getRuleName() { return props.get("ruleName"); }
	public String getRuleId() { return props.get("ruleId"); }
	public String getAccessRight() { return props.get("accessRight"); }
	public String getChanges() { return props.get("changes"); }
	public String getCategory() { return props.get("category"); }
	public String getSubCategory() { return props.get("subCategory"); }
	public String getPrevVal() { return props.get("prevVal"); }
	public String getServiceType() { return props.get("serviceType"); }
	public String getServiceStartType() { return props.get("serviceStartType"); }
	public String getServiceAccount() { return props.get("serviceAccount"); }
	public String getServiceName() { return props.get("serviceName"); }

	public String toString()
	{
		return "Log" + props;
	}
}

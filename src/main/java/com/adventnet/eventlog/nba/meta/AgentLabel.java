/*
 * Holds one named agent label with an optional group name and a display flag that is either HIDE
 * or SHOW, defaulting to SHOW; isValid accepts a label only when its name is non-blank, and the
 * catalog uses that check to decide whether to keep a label.
 */
package com.adventnet.eventlog.nba.meta;

public class AgentLabel
{
	public static final int HIDE = 0;
	public static final int SHOW = 1;
	/**
	 * The group name is not checked, so a label with a null group is still valid.
	 */
	public static boolean isValid(AgentLabel al)
	{
		if(al == null || al.getName() == null || al.getName().trim().equals("") 
			)
		{
			return false;
		}
		return true;
	}
	
	/* Name of this label */
	private String name = null; 
	/*Associated group name*/
	private String groupname = null;
	private int guitype = SHOW;

	/* Constructors */
	AgentLabel(){};
	
	AgentLabel(String name)
	{
		this.name = name; 
	}

	AgentLabel(String name, String groupname) 
	{
		this.name = name; 
		this.groupname = groupname; 
	}

	/* Get methods */
	public  String getName() 
	{
		return name;
	}
	
	public void setName(String name) 
	{
		this.name = name;
	}
	
	public  String getGroupName() 
	{
		return groupname;
	}
	
	public void setGroupName(String groupname) 
	{
		this.groupname = groupname;
	}
	
	public int getGUIType() 
	{
		return guitype;
	}
	
	public void setGUIType(int type) 
	{
		this.guitype = type;
	}

	/* To print information in AgentLabel */
	public String toString()
	{
		StringBuffer content = new StringBuffer();
		content.append("<AgentLabel");
		content.append(" isValid = \""+ AgentLabel.isValid(this)+"\"");
		content.append(" name =\""+ getName()+"\"");
		content.append(" groupname=\""+ getGroupName()+"\"");
		content.append(" GUIType=\""+ getGUIType()+"\"");
		content.append("/>");
		return content.toString();
	}

}

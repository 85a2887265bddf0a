package com.adventnet.eventlog.nba.meta;

/**
 * This class encapsulates a network protocol type constant. It 
 * is provided for supporting network based flow aggregation. It will 
 * contain a network protocol type constant id, and its name for human
 * readability.
 */
public class Protocol {
	public static boolean isValid(Protocol protocol) {
		// Ids from -1 to 254 are accepted, and the name must be non-blank.
		return (protocol != null && protocol.getId() != null && 
				protocol.getId().intValue() >= -1 && protocol.getId().intValue() <= 254 && 
				protocol.getName() != null && !protocol.getName().trim().equals("")
			);
	}
	
	
	public static boolean isValid(Integer id) {
		// These overloads test membership in the catalog, not field values, so they return false
		// until the catalog is loaded.
		return (ProtocolCatalog.getInstance().get(id) != null);
	}
	
	
	public static boolean isValid(String name) {
		return (ProtocolCatalog.getInstance().get(name) != null);
	}
	
	
	private Integer id = null;
	
	private String name = null;
	
	
	/**
	 * The constructor is package-private, so instances are built inside this package, as
	 * selectConf does.
	 */
	Protocol() { }
	
	public Integer getId() {
		return this.id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	public String toString() {
		StringBuffer content = new StringBuffer();
		content.append("<Protocol ");
		content.append(" isValid=\"" + Protocol.isValid(this) + "\"");
		content.append(" id=\"" + getId() + "\"");
		content.append(" name=\"" + getName() + "\"");
		content.append("/>");
		return content.toString();
	}
}

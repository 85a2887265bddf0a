package com.adventnet.eventlog.nba.meta;

/**
 * The EventLog Agent side metric. It comprises of two
 * properties: dbtype and logtype which denotes what are the
 * time frequencies at which the metric has to be sent for 
 * data file records and log file records respectively. Also
 * it has a name and label property for agent configuration description.
 * <br />
 * One can specify the value of dbtype or logtype in using the
 * following constants. <code>AgentMetric.NEVER</code>, <code>AgentMetric.FIRST</code>,
 * and <code>AgentMetric.REPEAT</code> denotes values 0, 1 and 2 respectively.
 */
public class AgentMetric {
	/**
	 * Constants denoting the never send metric semantic.
	 */
	public static final int NEVER = 0;
	
	/**
	 * Constants denoting the first instance only
	 * send metric semantic.
	 */
	public static final int FIRST = 1;
	
	/**
	 * Constants denoting the repeatitive send
	 * at specified time period metric semantic.
	 */
	public static final int REPEAT = 2;
	
	
	/**
	 * Method that would check for validity of the passed agent metric configuration
	 * instance.
	 * @param metric
	 * @return boolean - value true, for all valid passed instance, false otherwise.
	 * The valid instance is not null and contains non null valid values.
	 */
	public static boolean isValid(AgentMetric metric) {
		// Valid means a non-blank name and label, with both types in NEVER..REPEAT (0..2). For
		// example, dbtype 3 or a label of "  " makes it invalid.
		return (metric != null && metric.getName() != null && !metric.getName().trim().equals("") &&
				metric.getLabel() != null && !metric.getLabel().trim().equals("") && 
				metric.getDBType() >= NEVER && metric.getDBType() <= REPEAT &&
				metric.getLogType() >= NEVER && metric.getLogType() <= REPEAT
			);
	}
	
	
	/**
	 * Metric name property.
	 */
	private String name = null;
	
	
	/**
	 * Metric description property.
	 */
	private String label = null;
	
	
	/**
	 * DB type property, denotes the frequency of metric usage
	 * for data records.
	 */
	private int dbtype = NEVER;
	
	
	/**
	 * Log type property, denotes the frequency of metric usage
	 * for log file records.
	 */
	private int logtype = NEVER;
	
	
	/**
	 * Default constructor.
	 */
	AgentMetric() { }
	
	
	/**
	 * Normal constructor. Package access.
	 * @param name
	 * @param label
	 */
	AgentMetric(String name, String label) {
		// Both types keep their default of NEVER.
		this.name = name;
		this.label = label;
	}
	
	
	/**
	 * Parameterized constructor.
	 * @param name
	 * @param label
	 * @param dbtype
	 * @param logtype
	 */
	AgentMetric(String name, String label, int dbtype, int logtype) {
		this.name = name;
		this.label = label; 
		// Values are stored unchecked; isValid is the only range test.
		this.dbtype = dbtype;
		this.logtype = logtype;
	}
	
	
	/**
	 * Method that gives the value of property name.
	 * @return String - the metric name.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Method that can be used to set the property name value. 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;	
	}
	
	/**
	 * Method that gives the value of property label. 
	 * @return String - the metric label.
	 */
	public String getLabel() {
		return label;
	}
	
	
	/**
	 * Method that can be used to set the property label value.
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;	
	}
	
	
	/**
	 * Method that gives the value of property logtype.
	 * @return int - value of the logtype property. It would be one of 
	 * the value 0, 1 or 2. These values mean never, first occurrence
	 * only and repetitive send accordingly. 
	 */
	public int getLogType() {
		return this.logtype;
	}
	
	
	/**
	 * Method that can be used to set the property logtype value.
	 * It takes an integer argument which can be specified in using
	 * the constants NEVER, FIRST, and REPEAT.
	 * @param type
	 */
	public void setLogType(int type) {
		// An out-of-range value is accepted here and only shows up as isValid returning false.
		this.logtype = type;	
	}
	
	
	/**
	 * Method that gives the value of property dbtype.
	 * @return int - value of the dbtype property. It would be one of 
	 * the value 0, 1 or 2. These values mean never, first occurrence 
	 * only and repetitive send accordingly.
	 */
	public int getDBType() {
		return dbtype;
	}
	
	
	/**
	 * Method that can be used to set the property dbtype value.
	 * It takes an integer argument which can be specified in using
	 * the constants NEVER, FIRST, and REPEAT.
	 * @param type
	 */
	public void setDBType(int type) {
		this.dbtype = type;
	}
	
	
	/**
	 * Method that gives the metric configuration parameters 
	 * information as XML string content. Usually used for testing
	 * and troubleshooting purposes.
	 * @return String - AgentMetric configuration content.
	 */
	public String toString() {
		StringBuffer content = new StringBuffer();
		content.append("<AgentMetric");
		// The validity flag is computed at call time, and a null name or label prints as "null".
		content.append(" isValid=\"" + AgentMetric.isValid(this) + "\""); 
		content.append(" name=\"" + getName() + "\""); 
		content.append(" label=\"" + getLabel() + "\""); 
		content.append(" dbtype=\"" + getDBType() + "\""); 
		content.append(" logtype=\"" + getLogType() + "\"");
		content.append("/>");
		return content.toString();
	}
}

package com.adventnet.eventlog.nba.engine;

import com.adventnet.nba.meta.FieldCatalog;

import java.util.TreeMap;

/**
 * Class is used to encapsulate static Binary metric field constants
 * and map to Binary metric field list from NBA Form field id list.
 */
public class TransformFieldMapper {
	/**
	 * These constants index ifidlist and are the values getOutputFieldConstant returns. Each must
	 * stay below 48, the size set in loadInputFieldList. Unused numbers such as 9, 10 and 13 to 16
	 * leave null slots.
	 */
	public static final int STARTON = 0;
	
	public static final int ENDON = 1;
	
	// Log count
	public static final int CNT_LOGS = 2;
	
	// Field list distinct values
	public static final int LDIST_SHOST = 3;
	public static final int LDIST_DHOST = 4;
	public static final int LDIST_SRCUSER = 5;
	public static final int TGTUSER = 6;
	
	public static final int LDIST_SIP = 7;
	public static final int LDIST_DIP = 8;
	public static final int LDIST_SPORT = 11;
	public static final int LDIST_DPORT = 12;
	
	public static final int GROUPNAME =17;
	
	public static final int CNT_EVID4624 = 18;
	public static final int CNT_EVID4625 = 19;
	public static final int EVID_IN_LOG = 20;
	
	public static final int LDIST_LOGONTYPE = 21;
	public static final int LOGONID=22;
	
	// Single value fields
	public static final int DHOST=23; 
	public static final int SHOST=24;
	public static final int SRCUSER=25;
	public static final int FILENAME=26;
	
	public static final int CNT_EVID528 = 27;
	public static final int CNT_EVID529 = 28;
	
	public static final int SOURCEOFLOG= 29;
	
	public static final int CHANGETYPE=30;
	
	// firewall policy audit fields
	public static final int FW_PROFILENAME=31;
	public static final int FW_PROFILETYPE=32;
	public static final int FW_PROFILEVAL=33;
	public static final int FW_RULENAME=34;
	public static final int FW_RULEID=35;
	public static final int ACCESS_RIGHT=36;
	
	public static final int CHANGES=37;
	public static final int CATEGORY=38;
	public static final int SUBCATEGORY=39;
	public static final int PREVVAL=40;
	
	public static final int SERVICE_START_TYPE=41;
	public static final int SERVICE_TYPE=42;
	public static final int SERVICE_ACCOUNT=43;
	public static final int PROCESSNAME =44;
	
	 public static final int LOGONTYPE = 45;
	
	private static TransformFieldMapper trmfieldmapper = null;
	
	// static initializer
	static {
		// The instance is created eagerly, but its tables stay empty until the first lookup or an
		// explicit load.
		trmfieldmapper = new TransformFieldMapper();
	}
	
	/**
	 * Map to hold {Integer{NBA field id constants}, Integer{binary metric wrapper constants}} pair.
	 */
	private TreeMap ofidmap = null;
	
	/**
	 * 2d matrix of integers which would hold list of input field id values.
	 */
	private Integer[][] ifidlist = null;
	
	/**
	 * Flag to mark if the class has been loaded with mapped field id list.
	 */
	private boolean isloaded = false;
	
	
	/**
	 * The constructor is private, so getInstance is the only way to reach the mapper.
	 */
	private TransformFieldMapper() { }
	
	public static TransformFieldMapper getInstance() { return trmfieldmapper; }
	
	
	public int size() {
		// This does not trigger loading, so it reports 0 until load has run or after clear.
		return (ofidmap == null? 0: ofidmap.size());
	}
	
	
	/**
	 * Method which maps from input Transform field id to Binary metric field static constant.
	 * 
	 * @param ofid
	 * @return Binary metric field static constant which is actually used to index input binary
	 * attribute list.
	 */
	public int getOutputFieldConstant(Integer ofid) {
		// A null id gives -1, the same result as an id that has no mapping.
		if (ofid == null) {
			return -1;
		}
		
		// The first lookup builds both tables from FieldCatalog.
		if (isLoaded() == false) {
			// lazy loading
			load();
		}
		
		Integer ofconst = (Integer)ofidmap.get(ofid);  
		// -1 means the catalog id has no binary metric constant.
		return (ofconst != null? ofconst.intValue(): -1);
	}
	
	
	/**
	 * Method to get the list of input NBA field ids which are retrieved for Binary
	 * metric field create from Input catalog object.
	 * 
	 * @param ofidconst
	 * @return the input field ids, or null if none are mapped to the constant.
	 */
	public Integer[] getInputFieldList(int ofidconst) {
		// A negative constant, such as -1 from getOutputFieldConstant, returns null without
		// loading.
		if (ofidconst < 0) {
			return null;
		}
		
		if (isLoaded() == false) {
			load();
		}
		
		// Null comes back for a constant past the array end, for a slot never assigned (for
		// example 9, 10, 46 or 47) and for STARTON, ENDON and CNT_LOGS.
		return (ifidlist.length <= ofidconst? null: ifidlist[ofidconst]);
	}
	
	/**
	 * Method to get the list of output NBA field ids for which transformations
	 * are defined in this mapper.
	 */
	public Integer[] getOutputFieldList() {
		if (isLoaded() == false) {
			load();
		}
		
		// TreeMap keys come back in ascending catalog id order.
		Object[] keys = ofidmap.keySet().toArray();
		Integer[] fidList = new Integer[keys.length];
		System.arraycopy(keys, 0, fidList, 0, keys.length);
		return fidList;
	}
	
	
	//
	// Load methods
	//
	
	
	public void clear() {
		// After this, the next lookup rebuilds both tables from the current FieldCatalog.
		ofidmap = null;
		ifidlist = null;
		isloaded = false;
	}
	
	
	public boolean isLoaded() {
		return isloaded;
	}
	
	
	/**
	 * Master method which prepares 1-1 id mapping from NBA field ids to
	 * Binary metric field id. This method is called internally while fetching
	 * NBA field id to get the matching binary metric field id.
	 */
	public void load() {
		// The flag is set only after both tables are built. If either throws, isLoaded stays false
		// and the next lookup retries.
		loadOutputFieldList();
		loadInputFieldList();
		isloaded = true;
	}
	
	public void loadOutputFieldList() {
		ofidmap = new TreeMap();
		FieldCatalog fci = FieldCatalog.getInstance();
		// Keys are FieldCatalog ids. If getId yields null, TreeMap.put throws NullPointerException
		// and the load is abandoned. If two names share an id, the later put wins.
		ofidmap.put(fci.getId("STARTON"), new Integer(STARTON));		
		ofidmap.put(fci.getId("ENDON"), new Integer(ENDON));		
		ofidmap.put(fci.getId("CNT_LOGS"), new Integer(CNT_LOGS));
		ofidmap.put(fci.getId("LDIST_SHOST"), new Integer(LDIST_SHOST));
		ofidmap.put(fci.getId("LDIST_DHOST"), new Integer(LDIST_DHOST));
		ofidmap.put(fci.getId("LDIST_SRCUSER"), new Integer(LDIST_SRCUSER));
		ofidmap.put(fci.getId("TGTUSER"), new Integer(TGTUSER));
		ofidmap.put(fci.getId("LDIST_SIP"), new Integer(LDIST_SIP));
		ofidmap.put(fci.getId("LDIST_DIP"), new Integer(LDIST_DIP));
		ofidmap.put(fci.getId("LDIST_SPORT"), new Integer(LDIST_SPORT));
		ofidmap.put(fci.getId("LDIST_DPORT"), new Integer(LDIST_DPORT));
		ofidmap.put(fci.getId("GROUPNAME"), new Integer(GROUPNAME));
		ofidmap.put(fci.getId("CNT_EVID4624"), new Integer(CNT_EVID4624));
		ofidmap.put(fci.getId("CNT_EVID4625"), new Integer(CNT_EVID4625));
		ofidmap.put(fci.getId("CNT_EVID528"), new Integer(CNT_EVID528));
		ofidmap.put(fci.getId("CNT_EVID529"), new Integer(CNT_EVID529));
		ofidmap.put(fci.getId("EVID_IN_LOG"), new Integer(EVID_IN_LOG));		
		ofidmap.put(fci.getId("LDIST_LOGONTYPE"), new Integer(LDIST_LOGONTYPE));		
		ofidmap.put(fci.getId("LOGONID"), new Integer(LOGONID));		
		ofidmap.put(fci.getId("SRCUSER"), new Integer(SRCUSER));
		ofidmap.put(fci.getId("SHOST"), new Integer(SHOST));
		ofidmap.put(fci.getId("DHOST"), new Integer(DHOST));		
		ofidmap.put(fci.getId("FILENAME"), new Integer(FILENAME));
		ofidmap.put(fci.getId("SOURCEOFLOG"), new Integer(SOURCEOFLOG));
		ofidmap.put(fci.getId("CHANGETYPE"), new Integer(CHANGETYPE));
		// The catalog names use underscores (FW_PROFILE_NAME) while the constants do not; the
		// string passed to getId is what must match.
		ofidmap.put(fci.getId("FW_PROFILE_NAME"), new Integer(FW_PROFILENAME));
		ofidmap.put(fci.getId("FW_PROFILE_TYPE"), new Integer(FW_PROFILETYPE));
		ofidmap.put(fci.getId("FW_PROFILE_VAL"), new Integer(FW_PROFILEVAL));
		ofidmap.put(fci.getId("FW_RULE_NAME"), new Integer(FW_RULENAME));
		ofidmap.put(fci.getId("FW_RULE_ID"), new Integer(FW_RULEID));
		ofidmap.put(fci.getId("ACCESS_RIGHT"), new Integer(ACCESS_RIGHT));
		ofidmap.put(fci.getId("CHANGES"), new Integer(CHANGES));
		ofidmap.put(fci.getId("CATEGORY"), new Integer(CATEGORY));
		ofidmap.put(fci.getId("SUBCATEGORY"), new Integer(SUBCATEGORY));
		ofidmap.put(fci.getId("PREVVAL"), new Integer(PREVVAL));
		ofidmap.put(fci.getId("SERVICE_ACCOUNT"), new Integer(SERVICE_ACCOUNT));
		ofidmap.put(fci.getId("SERVICE_TYPE"), new Integer(SERVICE_TYPE));
		ofidmap.put(fci.getId("SERVICE_START_TYPE"), new Integer(SERVICE_START_TYPE));
		ofidmap.put(fci.getId("PROCESSNAME"), new Integer(PROCESSNAME));
		ofidmap.put(fci.getId("LOGONTYPE"), new Integer(LOGONTYPE));

	}
	
	
	public void loadInputFieldList() {
		// There are 48 slots and the highest constant is 45. A new constant of 48 or more needs
		// this size raised, or the assignment below throws ArrayIndexOutOfBoundsException.
		ifidlist = new Integer[48][];
		FieldCatalog fci = FieldCatalog.getInstance();
		// Time bounds and log count are set explicitly to null because they draw on no input
		// field.
		ifidlist[STARTON] = null;
		ifidlist[ENDON] = null;
		ifidlist[CNT_LOGS] = null;
		ifidlist[LDIST_SHOST] = new Integer[] { fci.getId("SHOST") } ;
		ifidlist[LDIST_DHOST]= new Integer[] { fci.getId("DHOST") } ;
		ifidlist[LDIST_SRCUSER] = new Integer[] { fci.getId("SRCUSER") } ;
		ifidlist[TGTUSER] = new Integer[] { fci.getId("TGTUSER") } ;
		// Distinct IP metrics read both the IPv4 and the IPv6 field.
		ifidlist[LDIST_SIP] = new Integer[] { fci.getId("SIP"), fci.getId("SIPV6") } ;
		ifidlist[LDIST_DIP] = new Integer[] { fci.getId("DIP"), fci.getId("DIPV6") } ;
		// Port metrics list PROTOCOL first, then the port field, so callers receive them in that
		// order.
		ifidlist[LDIST_SPORT] = new Integer[] { fci.getId("PROTOCOL"), fci.getId("SPORT") } ;
		ifidlist[LDIST_DPORT] = new Integer[] { fci.getId("PROTOCOL"), fci.getId("DPORT") } ;
		ifidlist[GROUPNAME] = new Integer[] { fci.getId("GROUPNAME") } ;
		ifidlist[CNT_EVID4624] = new Integer[] { fci.getId("CNT_EVID4624") } ;
		ifidlist[CNT_EVID4625] = new Integer[] { fci.getId("CNT_EVID4625") } ;
		ifidlist[CNT_EVID528] = new Integer[] { fci.getId("CNT_EVID528") } ;
		ifidlist[CNT_EVID529] = new Integer[] { fci.getId("CNT_EVID529") } ;
		// EVID_IN_LOG reads the catalog field named EVID, not a field of its own name.
		ifidlist[EVID_IN_LOG] = new Integer[] { fci.getId("EVID") } ;
		ifidlist[LDIST_LOGONTYPE] = new Integer[] { fci.getId("LDIST_LOGONTYPE") } ;
		ifidlist[LOGONID] = new Integer[] { fci.getId("LOGONID") } ;		
		ifidlist[SHOST] = new Integer[] { fci.getId("SHOST") } ;
		ifidlist[DHOST] = new Integer[] { fci.getId("DHOST") } ;
		ifidlist[SRCUSER] = new Integer[] { fci.getId("SRCUSER") } ;
		ifidlist[FILENAME] = new Integer[] { fci.getId("FILENAME") } ;
		ifidlist[SOURCEOFLOG] = new Integer[] { fci.getId("SOURCEOFLOG") } ;		
		ifidlist[CHANGETYPE] = new Integer[] { fci.getId("CHANGETYPE") } ;
		ifidlist[FW_PROFILENAME] = new Integer[] { fci.getId("FW_PROFILE_NAME") } ;
		ifidlist[FW_PROFILEVAL] = new Integer[] { fci.getId("FW_PROFILE_VAL") } ;
		ifidlist[FW_PROFILETYPE] = new Integer[] { fci.getId("FW_PROFILE_TYPE") } ;
		ifidlist[FW_RULENAME] = new Integer[] { fci.getId("FW_RULE_NAME") } ;
		ifidlist[FW_RULEID] = new Integer[] { fci.getId("FW_RULE_ID") } ;
		ifidlist[ACCESS_RIGHT] = new Integer[] { fci.getId("ACCESS_RIGHT") } ;
		ifidlist[CATEGORY] = new Integer[] { fci.getId("CATEGORY") } ;
		ifidlist[SUBCATEGORY] = new Integer[] { fci.getId("SUBCATEGORY") } ;
		ifidlist[CHANGES] = new Integer[] { fci.getId("CHANGES") } ;
		ifidlist[PREVVAL] = new Integer[] { fci.getId("PREVVAL") } ;
		ifidlist[SERVICE_TYPE] = new Integer[] { fci.getId("SERVICE_TYPE") } ;
		ifidlist[SERVICE_START_TYPE] = new Integer[] { fci.getId("SERVICE_START_TYPE") } ;
		ifidlist[SERVICE_ACCOUNT] = new Integer[] { fci.getId("SERVICE_ACCOUNT") } ;
		ifidlist[PROCESSNAME] = new Integer[] { fci.getId("PROCESSNAME") } ;
		ifidlist[LOGONTYPE] = new Integer[] { fci.getId("LOGONTYPE") } ;
	}

}

/*
 * Converts a raw Log whose type is "Windows" into a single LogRecord for the NBA engine. translate
 * checks the type with isInput, then stamps the record with a category id and a stream id looked
 * up from the Format given to setFormat. It attaches a LogSequence built from the log time and
 * copies log attributes under named keys, each gated by is(index). Logon type codes pass through
 * ChangeLogonTypeToMeaningFulString and become readable names or "-". The category and stream ids
 * are cached on the instance after the first non-null lookup, so a format set after that is not
 * picked up.
 */
package com.adventnet.eventlog.nba.engine;

import com.adventnet.eventlog.nba.data.LogRecord;
import com.adventnet.nba.data.LogSequence;
import com.adventnet.nba.data.RecordKey;
import com.adventnet.nba.engine.NbaSession;
import com.adventnet.nba.engine.Translatelet;
import com.adventnet.nba.engine.Translator;
import com.adventnet.nba.meta.DataCtgyCatalog;
import com.adventnet.nba.meta.Format;
import com.adventnet.nba.meta.StreamCatalog;
import com.adventnet.sa.server.lc.Log;

import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ELWinTranslatelet implements Translatelet {
	
	private static final Logger LOGGER = Logger.getLogger(ELWinTranslatelet.class.getName());
	
	//Fields
	private Format fmt 		= null;
	private int[] flags 	= new int[48];
	private Integer ctgy	= null;
	private Integer stmid	= null;
	private Integer ipfid	= null;

	public ELWinTranslatelet(){
	}

	public Format getFormat() {
		return fmt;
	}

	public void setFormat(Format fmt) {
		this.fmt = fmt;
	}

	public boolean isInput(Object rawdata) {
		Log log = (Log) rawdata;
		String logType = log.getType();
		if (logType == null) {
			return false;
		}
		// Only the exact, case-sensitive type "Windows" is accepted; a null type has already been
		// rejected above.
		return log.getType().equals("Windows");
	}

	//A field is added when its flag is 0 or its index is out of range
	private boolean is(int index) {
		try {
			return flags[index] == 0;
		} catch (Exception ex) {
			return true;
		}
	}
	//Translator specific flags are not set yet.
	private void set(int[] flags) {
	}

	//Invoked for every record, so category and stream ids are cached
	private Integer getCtgy() {
		if (ctgy != null)
			return ctgy;
		ctgy = DataCtgyCatalog.getInstance().getId("LogRecord");
		return ctgy;
	}

	private Integer getStream() {
		if (stmid != null)
			return stmid;
		// With no format the id stays null and is looked up again on the next call; once non-null
		// it is kept for the life of the instance.
		stmid = getFormat() == null
				? null
				: StreamCatalog.getInstance().getId(getFormat().getName());
		return stmid;
	}

	public LogRecord []translate(Object rawdata, NbaSession session) {
		//1 Validate input
		if(!isInput(rawdata)) {
			// Rejected input gives null rather than an empty array, and a non-null input is logged
			// at INFO.
			if (rawdata != null) {
				LOGGER.log(Level.INFO, "Invalid translatelet input : "+ rawdata);
			}
			return null;
		}

		//2 Cast raw data to log
		Log log = (Log)rawdata;

		//3 Get occurred time
		Timestamp fon = new Timestamp(log.getTime().longValue());// epoch time in milliseconds

		//4 Create and populate LogRecord
		LogRecord lrec = new LogRecord();
		lrec.setCtgy(getCtgy());
		lrec.setRecordKey(new RecordKey(getStream()));

		//5 Populate LogSequence
		LogSequence logseq = new LogSequence();
		// The sequence's first-on is the same millisecond value that is stored as FIRSTON.
		logseq.setFirstOn(fon.getTime());
		logseq.setSeqNo(Translator.getInstance().getOutputs(-1));
		lrec.setSeqNo(logseq);

		//6 Set applicable fields
		if (is(1)) lrec.add("FIRSTON", fon); // FIRSTON
		if (is(2)) lrec.add("EVID", log.getEventId()); // EVID
		if (is(3)) lrec.add("SOURCEOFLOG", log.getType()); // LOGTYPE
		if (is(4)) lrec.add("SRCUSER", log.getSrcUser()); // SRCUSER
		if (is(5)) lrec.add("TGTUSER", log.getTgtUser()); // TGTUSER
		if (is(6)) lrec.add("GROUPNAME", log.getGroupName()); // GROUPNAME
		if (is(7)) lrec.add("SHOST", log.getSHost()); // SHOST
		if (is(8)) lrec.add("DHOST", log.getDHost()); // DHOST
		if (is(10)) lrec.add("FILENAME", log.getFile()); // FILENAME
		if (is(12)) {
			// LOGONTYPE
			String logonType = null;
			// Codes the mapper does not name, "-" and null all come back as null and are stored as
			// "-", so LOGONTYPE is never null; e.g. "10" becomes "RemoteInteractive" and "5"
			// becomes "-".
			logonType = ChangeLogonTypeToMeaningFulString(log.getLogonType());
			if (logonType == null) {
				logonType = new String("-");
			}
			lrec.add("LOGONTYPE", logonType);
		}
		if (is(13)) lrec.add("EVID_IN_LOG", log.getEventId()); // EVID_IN_LOG
		if (is(14)) lrec.add("LOGONID", log.getLogonId()); // LOGONID
		if (is(15)) lrec.add("HOSTID", log.getHostId()); // HOSTID
		if (is(16)) lrec.add("UUID", log.getDocId()); // DOCID
		if (is(17)) lrec.add("INDEX_NAME", log.getIndexId()); // INDEX_ID
		if (is(18)) lrec.add("DOMAIN", log.getDomain()); // DOMAIN
		// Shares flag 18 with DOMAIN, so both domain fields are added or skipped together.
		if (is(18)) lrec.add("TARGET_DOMAIN", log.getTargetDomain()); // TARGET_DOMAIN
		if (is(19)) lrec.add("CHANGETYPE", log.getAccesses()); // CHANGETYPE
		if (is(20)) lrec.add("OBJECTTYPE", log.getObjectType()); // OBJECTTYPE
		if (is(21)) lrec.add("FW_PROFILE_NAME", log.getProfile()); // PROFILE_NAME
		if (is(22)) lrec.add("FW_PROFILE_TYPE", log.getProfileType()); // PROFILE_TYPE
		if (is(23)) lrec.add("FW_PROFILE_VAL", log.getProfileVal()); // PROFILE_VAL
		if (is(24)) lrec.add("FW_RULE_NAME", log.getRuleName()); // RULE_NAME
		if (is(25)) lrec.add("FW_RULE_ID", log.getRuleId()); // RULE_ID
		if (is(26)) lrec.add("ACCESS_RIGHT", log.getAccessRight()); // ACCESS_RIGHT
		if (is(27)) lrec.add("CHANGES", log.getChanges()); // CHANGES
		if (is(28)) lrec.add("CATEGORY", log.getCategory()); // CATEGORY
		if (is(29)) lrec.add("SUBCATEGORY", log.getSubCategory()); // SUBCATEGORY
		if (is(30)) lrec.add("PREVVAL", log.getPrevVal()); // PREVVAL
		if (is(31)) lrec.add("SERVICE_TYPE", log.getServiceType()); // SERVICE_TYPE
		if (is(32)) lrec.add("SERVICE_START_TYPE", log.getServiceStartType()); // SERVICE_START_TYPE
		if (is(33)) lrec.add("SERVICE_ACCOUNT", log.getServiceAccount()); // SERVICE_ACCOUNT
		if (is(34)) lrec.add("SERVICE_NAME", log.getServiceName()); // SERVICE_NAME
		
		// A Windows log always produces exactly one record.
		return new LogRecord[]{lrec};
	}

	/**
	 * Maps a numeric logon type string to a name. A value that is neither numeric nor "-" makes
	 * Integer.parseInt throw NumberFormatException, which is not caught here and so propagates out
	 * of translate.
	 */
	public String ChangeLogonTypeToMeaningFulString(String logonType) {
		String convertedVal = null;

		if (logonType == null || logonType.equalsIgnoreCase("-")) {
			return convertedVal;
		}

		switch (Integer.parseInt(logonType)) {
		case 2:
			convertedVal = new String("Interactive");
			break;
		case 3:
			// Code 3 is named "Network" only when the system property CorrelationNetworkLogonType
			// parses as true (case-insensitive). Otherwise it stays null, and translate records
			// "-".
			if (Boolean.parseBoolean(System.getProperty("CorrelationNetworkLogonType", "false"))) {
				convertedVal = new String("Network"); // by default Network logon
						// type is ignored
			}
			break;
		case 7:
			convertedVal = new String("Unlock");
			break;
		case 8:
			convertedVal = new String("NetworkCleartext");
			break;
		case 9:
			convertedVal = new String("NewCredentials");
			break;
		case 10:
			convertedVal = new String("RemoteInteractive");
			break;
		case 11:
			convertedVal = new String("CachedInteractive");
			break;
		}
		return convertedVal;
	}
}

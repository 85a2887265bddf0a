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

public class ELSysTranslatelet implements Translatelet {
	
	//Fields
	private Format fmt 		= null;
	/**
	 * Every flag starts at 0 and set() is empty, so every index tested in translate is emitted.
	 */
	private int[] flags 	= new int[48];
	private Integer ctgy	= null;
	private Integer stmid	= null;
	private Integer ipfid	= null;

	public ELSysTranslatelet(){
	}

	public Format getFormat() {
		return fmt;
	}

	public void setFormat(Format fmt) {
		this.fmt = fmt;
	}

	/**
	 * rawdata must be a non-null Log. Other types throw ClassCastException, and null throws when
	 * getType is called.
	 */
	public boolean isInput(Object rawdata) {
		Log log = (Log)rawdata;
		String logType = log.getType();
		if(logType == null) {
			return false;
		}
		// Case-sensitive match, so "unix" is rejected and translate returns null.
		return log.getType().equals("Unix");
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
		// Until a format is set, stmid stays null and the lookup is retried on each call. Once
		// cached, a later setFormat does not change the stream id.
		stmid = getFormat() == null
				? null
				: StreamCatalog.getInstance().getId(getFormat().getName());
		return stmid;
	}

	public LogRecord []translate(Object rawdata, NbaSession session) {
		//1 Validate input
		if (!isInput(rawdata)) return null;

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
		logseq.setFirstOn(fon.getTime());
		// Each record draws its sequence number from the shared Translator singleton.
		logseq.setSeqNo(Translator.getInstance().getOutputs(-1));
		lrec.setSeqNo(logseq);
		//6 Set applicable fields
		if (is(1)) lrec.add("FIRSTON",			fon);							// FIRSTON
		if (is(2)) lrec.add("EVID",				log.getSlEventId());			// EVID
		if (is(3)) lrec.add("SOURCEOFLOG", 		log.getType());					// LOGTYPE
		if (is(4)) lrec.add("SRCUSER",			log.getSrcUser());				// SRCUSER
		if (is(5)) lrec.add("TGTUSER",			log.getTgtUser());				// TGTUSER
		if (is(6)) lrec.add("GROUPNAME",		log.getGroupName());			// GROUPNAME
		if (is(7)) lrec.add("SHOST",			log.getSHost());				// SHOST
		if (is(8)) lrec.add("DHOST",			log.getDHost());				// DHOST
		if (is(10)) lrec.add("FILENAME",		log.getFile());					// FILENAME
		if (is(12)) lrec.add("LOGONTYPE",		log.getLogonType());			// LOGONTYPE
		// EVID and EVID_IN_LOG both carry getSlEventId.
		if (is(13)) lrec.add("EVID_IN_LOG",		log.getSlEventId());			// EVID_IN_LOG
		if (is(14)) lrec.add("LOGONID",			log.getLogonId());				// LOGONID
		if (is(15)) lrec.add("HOSTID",			log.getHostId());				// HOSTID
		if (is(16)) lrec.add("UUID",			log.getDocId());				// DOCID
		if (is(17)) lrec.add("INDEX_NAME",		log.getIndexId());				// INDEX_ID
		if (is(18)) lrec.add("DOMAIN",			log.getDomain());				// DOMAIN
		
		return new LogRecord[]{lrec};
	}
}

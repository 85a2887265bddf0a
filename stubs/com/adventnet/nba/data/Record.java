/*
 * Stand-in for the NBA engine's Record: the members a record offers the engine.
 */
package com.adventnet.nba.data;

public interface Record extends Streamizable
{
	RecordKey getRecordKey();
	void setRecordKey(RecordKey rkey);
	LogSequence getSeqNo();
	void setSeqNo(LogSequence sequence);
	Integer getCtgy();
	void setCtgy(Integer ctgy);
	Integer getStream();
	boolean isReady();
	int getProcess();
	int getInsert();
	int getRationalize();
	boolean isProcessed();
	void setProcessed();
	boolean isInserted();
	void setInserted();
	boolean isRationalized();
	void setRationalized();
	int getState();
	void setState(int state);
	int size();
	Integer[] getIdList();
	void add(Integer id, Object value);
	void add(String name, Object value);
	void remove(Integer id);
}

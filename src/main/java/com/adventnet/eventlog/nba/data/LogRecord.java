/*
 * Holds one log entry as a category, a sequence, a record key and a map from field id to value,
 * plus flags for its progress. The STREAM field is not stored in the map. It is read from the
 * record key, and size, getIdList and get report it as an extra first field. Static counters track
 * how many records were constructed and finalized.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.nba.data.LogSequence;
import com.adventnet.nba.data.Record;
import com.adventnet.nba.data.RecordKey;
import com.adventnet.nba.meta.DataCtgyCatalog;
import com.adventnet.nba.meta.Field;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.StreamCatalog;

import java.util.TreeMap;

/**
 * generic log representation in NBA
 */

public class LogRecord implements Record
{
	/**
	 * The constructor adds one here and finalize adds one to gcs, so news minus gcs counts records
	 * created but not yet finalized.
	 */
	public static long news = 0;
	public static long gcs = 0;

	private Integer ctgy = null;
	private LogSequence sequence = null;
	private RecordKey rkey = null;

	/**
	 * Created on the first successful add. A TreeMap keeps field ids in ascending order, which
	 * getIdList relies on.
	 */
	private TreeMap valueMap = null;
	private boolean isprocessed = false;
	private boolean isinserted = false;
	private boolean isrationalized = false;
	private int state = 0;

	public LogRecord()
	{
		news++;
	}

	protected void finalize()
	{
		gcs++;
	}

	public RecordKey getRecordKey()
	{
		return rkey;
	}

	public void setRecordKey( RecordKey rkey )
	{
		this.rkey = rkey;
	}

	public LogSequence getSeqNo()
	{
		return sequence;
	}

	public void setSeqNo( LogSequence sequence )
	{
		this.sequence = sequence;
	}

	public Integer getCtgy()
	{
		return ctgy;
	}

	public void setCtgy( Integer ctgy )
	{
		this.ctgy = ctgy;
	}

	public Integer getStream()
	{
		return ( getRecordKey() == null ) ? null : getRecordKey().getStream();
	}

	//Must be overridden by namesake method in the Domain Specific LogRecord
	public boolean isReady()
	{
		return true;
	}

	public int getProcess()
	{
		return 1;
	}

	public int getInsert()
	{
		return 2;
	}

	public int getRationalize()
	{
		return 2;
	}

	public boolean isProcessed()
	{
		return isprocessed;
	}

	public void setProcessed()
	{
		isprocessed = true;
	}

	public boolean isInserted()
	{
		return isinserted;
	}

	public void setInserted()
	{
		this.isinserted = true;
	}

	public boolean isRationalized()
	{
		return isrationalized;
	}

	public void setRationalized()
	{
		this.isrationalized = true;
	}

	public int getState()
	{
		return state;
	}

	public void setState( int state )
	{
		this.state = state;
	}

	public int size()
	{
		// The +1 counts the derived STREAM field, so a record with two added fields returns 3.
		// Once created, the map is never dropped, so after every field is removed size is still 1.
		return ( valueMap == null ? 0 : valueMap.size() + 1 );
	}

	/**
	 * Resolved from FieldCatalog once and shared by all records.
	 */
	private static Integer stmfid = null;

	private Integer getStreamField()
	{
		if ( stmfid != null )
		{
			return stmfid;
		}

		stmfid = FieldCatalog.getInstance().getId( "STREAM" );
		return stmfid;
	}

	public Integer[] getIdList()
	{
		if ( size() == 0 )
		{
			return null;
		}

		Object keys[] = valueMap.keySet().toArray();

		// Slot 0 holds the STREAM id, followed by the map keys in ascending order; for example,
		// fields 7 and 3 give [STREAM, 3, 7].
		Integer[] idList = new Integer[ keys.length + 1 ];

		idList[0] = getStreamField();

		System.arraycopy( keys, 0, idList, 1, keys.length );

		return idList;
	}

	public Object get( Integer id )
	{
		if ( id == null || size() == 0 )
		{
			return null;
		}

		Object value = valueMap.get( id );
		if ( value != null )
		{
			return value;
		}

		// STREAM is consulted only when the map holds no value for the id.
		if ( id.equals( getStreamField() ) )
		{
			return getStream();
		}

		return null;
	}

	private void add( Field field, Object value )
	{
		// A null field or value is dropped, so the map never stores null, and get can treat null
		// as "not in the map" and fall back to STREAM.
		if ( field == null || value == null )
		{
			return;
		}

		if ( size() == 0 )
		{
			valueMap = new TreeMap();
		}

		// Adding the same field again replaces its earlier value.
		valueMap.put( field.getId(), value );
	}

	public void add( Integer id, Object value )
	{
		add( FieldCatalog.getInstance().get( id ), value );
	}

	public void add( String name, Object value )
	{
		add( FieldCatalog.getInstance().get( name ), value );
	}

	public void remove( Integer id )
	{
		if ( id == null || size() <= 0 )
		{
			return;
		}

		valueMap.remove( id );
	}

	/**
	 * @todo ensure proper format of the string to import back
	 */
	public String toString()
	{
		StringBuffer content = new StringBuffer();

		content.append( "<LogRecord" );
		content.append( " ctgy=\"" + DataCtgyCatalog.getInstance().getName( getCtgy() ) + "\"" );
		content.append( " stream=\"" + StreamCatalog.getInstance().getName( getStream() ) + "\"" );
		content.append( " isReady=\"" + isReady() + "\"" );
		content.append( " isProcessed=\"" + isProcessed() + "\"" );
		content.append( " isInserted=\"" + isInserted() + "\"" );
		content.append( ">" );

		if ( sequence != null )
		{
			content.append( "   " + sequence.toString() );
		}

		Integer[] fidlist = getIdList();
		if ( fidlist != null )
		{
			for ( int i = 0; i < fidlist.length; i++ )
			{
				content.append( "   " );
				content.append( FieldCatalog.getInstance().getName( fidlist[i] ) + "=\"" + get( fidlist[i] ) + "\"" );
			}
		}

		content.append( "</LogRecord>" );

		return content.toString();
	}
}

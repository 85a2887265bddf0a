/*
 * Extends the generic event so that, besides the parent's tables, it writes an NBA_FE_SDAgg row
 * holding the aggregated field values. It also builds a text summary and top offender or target
 * lists. getTableList adds the extra tables, getRowList routes each table name, and
 * getEventSDAggRows turns the event's value map into one row, choosing a storage form per field
 * data type. Catalog ids and the SDAGG_MAXLENGTH setting are looked up once and kept in static
 * fields shared by all events.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.nba.data.GenEvent;
import com.adventnet.nba.engine.GenThresholdlet;
import com.adventnet.nba.meta.DataKindCatalog;
import com.adventnet.nba.meta.DataTypeCatalog;
import com.adventnet.nba.meta.Field;
import com.adventnet.nba.meta.FieldCatalog;
import com.adventnet.nba.meta.Parameter;
import com.adventnet.nba.meta.ParameterCatalog;
import com.adventnet.nba.meta.ProblemClassCatalog;
import com.adventnet.nba.meta.SeverityCatalog;
import com.adventnet.nba.meta.StreamCatalog;
import com.adventnet.nba.util.XLong;
import com.adventnet.persistence.Row;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Event built from SDAgg aggregation of log records.
 */

@SuppressWarnings("unchecked")
public class LogSDAggEvent extends GenEvent
{
    /**
     * Logs under GenThresholdlet's class name, so these messages follow that logger's settings and
     * output.
     */
    private static final Logger LOGGER = Logger.getLogger( GenThresholdlet.class.getName() );

    private static Integer sdaggmaxlength = null;
    private static Integer qurlmaxlength = null;

    private static Integer fid_CNT_LOGS = null;
    private static Integer fid_LDIST_IN_INTF = null;
    private static Integer fid_LDIST_CONN = null;

    private static Integer dtype_xlong = null;
    private static Integer dtype_minmax = null;

    /**
     * news counts constructions and gcs counts finalizations across all instances.
     */
    public static long news = 0;
    public static long gcs = 0;

    private String queryUrl = null;
    private boolean isqueryApproxd = false;

    private Integer ofnfid = null;
    private Integer tgtfid = null;
    /**
     * Passed to getTopIps as the depth when building the top offender and target lists; it starts
     * at 1.
     */
    private int locdepth = 1;

    private Map.Entry[] topofns = null;
    private Map.Entry[] toptgts = null;

    public LogSDAggEvent()
    {
        news++;
    }

    protected void finalize()
    {
        gcs++;
    }

    public Integer getOffenderFieldId()
    {
        return ofnfid;
    }

    public void setOffenderFieldId( Integer ofnfid )
    {
        this.ofnfid = ofnfid;
    }

    public Integer getTargetFieldId()
    {
        return tgtfid;
    }

    public void setTargetFieldId( Integer tgtfid )
    {
        this.tgtfid = tgtfid;
    }

    public int getLocationDepth()
    {
        return locdepth;
    }

    public void setLocationDepth( int locdepth )
    {
        this.locdepth = locdepth;
    }

    public String[] getTableList()
    {
        String[] tables = super.getTableList();
        // When the parent lists no tables, null is returned, and the two extra tables are not
        // listed either.
        if ( tables == null || tables.length == 0 )
        {
            return null;
        }

        // Two slots are added after the parent's tables, so a parent list {T} becomes {T,
        // "NBA_FE_Util", "NBA_FE_SDAgg"}.
        String[] tablelist = new String[ tables.length + 2 ];
        System.arraycopy( tables, 0, tablelist, 0, tables.length );

        tablelist[ tablelist.length - 2 ] = "NBA_FE_Util";
        tablelist[ tablelist.length - 1 ] = "NBA_FE_SDAgg";

        return tablelist;
    }

    /**
     * @todo resolve NBA_FE utiliation record removal
     */
    public Row[] getRowList( String tname )
    {
        if ( tname == null )
        {
            return null;
        }

        // NBA_FE rows are returned as the parent builds them, NBA_FE_SDAgg rows are built here;
        // any other table name passes straight through to the parent.
        if ( tname.equals( "NBA_FE_SDAgg" ) )
        {
            return getEventSDAggRows();
        }

        if ( tname.equals( "NBA_FE" ) )
        {
            Row[] rowlist = super.getRowList( tname );
            // An empty parent list is reported as null, the same way the other paths signal that
            // there are no rows.
            if ( rowlist == null || rowlist.length == 0 )
            {
                return null;
            }

            return rowlist;
        }

        return super.getRowList( tname );
    }
    
    private Row[] getEventSDAggRows()
    {
        // Without an event id the row cannot be linked by EVID, so nothing is built; an empty
        // value map also gives null.
        if ( super.getId() == null || super.size() == 0 )
        {
            return null;
        }

        Object idlist[] = super.getValueMap().keySet().toArray();
        if ( idlist == null || idlist.length == 0 )
        {
            return null;
        }
        
        try
        {
            Row row = new Row( "NBA_FE_SDAgg" );
            row.set( "EVID", super.getId() );

            FieldCatalog fci = FieldCatalog.getInstance();
            // Each field has its own try block, so a field that fails to convert is printed and
            // skipped while the rest of the row is still filled.
            for ( int i = 0; i < idlist.length; i++ )
            {
               
                Integer id = (Integer)idlist[i];
                Field field = fci.get( id );
                try
                {
                    // Fields of the MinMax data type get no column in this row; the empty branch
                    // keeps them out of the final else.
                    if( field.getType().equals( getMinMaxDtypeId() ) )
                    {
                        // MinMax fields are not stored in the SDAgg row
                    }
                    else if( field.getType().equals( getXlongDtypeId() ) )
                    {
                        // EVID_IN_LOG is XLong-typed, but its value here is a HashMap keyed by
                        // Long event ids, and it is stored as text rather than as a number.
                        if(field.getName().equals("EVID_IN_LOG") )
                        {
                        	HashMap evtidMap = ((HashMap)super.get( id ));
                        	LOGGER.log(Level.INFO, "EVID_IN_LOGMAP is :"+evtidMap);
                        	Object [] evtIdList = evtidMap.keySet().toArray();
                        	// With two or more ids, only the first two in the map's iteration
                        	// order are kept, joined second-then-first: keys 10 then 20 give
                        	// "20-10". An empty map makes index 0 fail, and the per-field catch
                        	// absorbs that.
                        	if(evtIdList.length >1)
                        	{
                        		Long evIdLogonSuccess = (Long)evtIdList[0];
                        		Long evIdLogonFailure = (Long)evtIdList[1];
                        		String evId= evIdLogonFailure.toString()+"-"+evIdLogonSuccess.toString();
                           		row.set( field.getName(), evId);
                        	}
                        	else
                        	{
                        		Long eventId =(Long)evtIdList[0];
                        		row.set( field.getName(), eventId.toString());
                        	}
                        }
                        else
                        {
                        XLong xl = (XLong)super.get( id );
                        // Other XLong fields are unwrapped to their long value and stored as a
                        // Long.
                        row.set( field.getName(), new Long( xl.getlong() ) );
                        }
                    }
                    else if( id.equals( getLdistConnFieldId() ) ) 
                    {
                    	// LDIST_CONN is rendered with 65535 as the length argument instead of the
                    	// configured SDAGG_MAXLENGTH.
                    	row.set( field.getName(), super.toString( id, 65535 ) );
                    }
                    else
                    {
                        // All remaining fields are rendered with the configured maximum length,
                        // which is 255 unless SDAGG_MAXLENGTH gives a valid integer.
                        row.set( field.getName(), super.toString( id, getSDAggMaxLength() ) );
                    }
                    
                }
                catch( Exception ex )
                {
                	ex.printStackTrace();
                }
            }

            return new Row[]{ row };
        }
        catch ( Exception ex )
        {
            // Failures outside the per-field loop, such as creating the row, are printed, and null
            // is returned instead of a row.
            ex.printStackTrace();
        }

        return null;
    }

    private int getSDAggMaxLength()
    {
        if ( sdaggmaxlength != null )
        {
            return sdaggmaxlength;
        }

        // If the catalog yields no usable parameter or its value is not an integer, the catch
        // falls back to 255. Either way the result is cached, so later changes to the parameter
        // are not seen.
        Parameter param = ParameterCatalog.getInstance().get( "SDAGG_MAXLENGTH" );

        try
        {
            sdaggmaxlength = new Integer( param.getValue() );
        }
        catch ( Exception ex )
        {
            sdaggmaxlength = new Integer( 255 );
        }

        return sdaggmaxlength.intValue();
    }

    private Integer getCntLogsFieldId()
    {
        if ( fid_CNT_LOGS != null )
        {
            return fid_CNT_LOGS;
        }
        // Looks the id up on the first call and reuses the stored value afterwards; a null result
        // from the catalog is looked up again on the next call.
        return fid_CNT_LOGS = FieldCatalog.getInstance().getId( "CNT_LOGS" );
    }

    private Integer getLdistIintfFieldId()
    {
        if ( fid_LDIST_IN_INTF != null )
        {
            return fid_LDIST_IN_INTF;
        }
        return fid_LDIST_IN_INTF = FieldCatalog.getInstance().getId( "LDIST_IN_INTF" );
    }

    private Integer getLdistConnFieldId()
    {
        if ( fid_LDIST_CONN != null )
        {
            return fid_LDIST_CONN;
        }
        return fid_LDIST_CONN = FieldCatalog.getInstance().getId( "LDIST_CONN" );
    }
    
   
    private Integer getXlongDtypeId()
    {
        if ( dtype_xlong != null )
        {
            return dtype_xlong;
        }
        return dtype_xlong = DataTypeCatalog.getInstance().getId( "XLong" );
    }

    private Integer getMinMaxDtypeId()
    {
        if ( dtype_minmax != null )
        {
            return dtype_minmax;
        }
        return dtype_minmax = DataTypeCatalog.getInstance().getId( "MinMax" );
    }

    public String getSummary()
    {
        StringBuffer content = new StringBuffer();

        String classname = ProblemClassCatalog.getInstance().getName( super.getProblem().getCls() );
        // Start and end are epoch milliseconds from the parent and are formatted to millisecond
        // precision.
        Timestamp starton = new Timestamp( super.getStartOn().longValue() );
        Timestamp endon = new Timestamp( super.getEndOn().longValue() );
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" );

        content.append( classname + " - " + super.getProblem().getName() + " Observed " );
        content.append( " during: " + sdf.format( starton ) + " -- " + sdf.format( endon ) );

        content.append( " Event Aggregation Threshold: " );
        // The upper flag is checked before the lower one, so when both are 1 only the upper
        // expression is reported. When neither is 1, the raw upper flag value follows "NA::".
        if( super.getThreshold( 1 ) == 1 )
        {
                content.append( super.getUpperThrldExpression() + " exceeded" );
        }
        else if( super.getThreshold( 0 ) == 1 )
        {
                content.append( super.getLowerThrldExpression() + " exceeded" );
        }
        else
        {
                content.append( "NA:: " + super.getThreshold( 1 )  );
        }

        if( super.getThrldExpression() != null )
        {
            content.append( "Event Heuristics Threshold: " + super.getThrldExpression() + " exceeded" );
        }

        content.append( " Severity : " + SeverityCatalog.getInstance().getName( super.getSeverity() ) );

        DataKindCatalog.getInstance().get( super.getKind() );

        StreamCatalog.getInstance().getResolvedStream( super.getStream() );

        content.append( " Resource: " + super.getResource().getName() );

        if( isqueryApproxd )
        {
            // The carriage return puts the approximation note on its own line in the summary text.
            content.append( "\rFlow Mapping Approximated" );
        }

        return content.toString();
    }

    public Map.Entry[] getTopOffenders( boolean isnet )
    {
        // isnet picks the cast: IpList when false, IpNetList when true. The stored value must be
        // of the chosen type or the cast throws.
        if( !isnet )
        {
                IpList iplist = (IpList)super.get( getOffenderFieldId() );
                // Returns null when the event has no value for the offender field; otherwise
                // getTopIps receives the location depth.
                return ( iplist == null ? null : iplist.getTopIps( getLocationDepth() ) );
        }

        IpNetList ipnetlist = (IpNetList)super.get( getOffenderFieldId() );
        return ( ipnetlist == null ? null : ipnetlist.getTopIps( getLocationDepth() ) );
    }

    public Map.Entry[] getTopTargets( boolean isnet )
    {
        // Same selection as getTopOffenders, applied to the target field.
        if( !isnet )
        {
                IpList iplist = (IpList)super.get( getTargetFieldId() );
                return ( iplist == null ? null : iplist.getTopIps( getLocationDepth() ) );
        }

        IpNetList ipnetlist = (IpNetList)super.get( getTargetFieldId() );
        return ( ipnetlist == null ? null : ipnetlist.getTopIps( getLocationDepth() ) );
    }
}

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
 * Field values keyed by field id in a TreeMap. The stream is derived from the record key, not
 * stored.
 */
public class LogRecord implements Record{

   /**
    * news counts constructions and gcs counts finalizations. Their difference approximates the
    * number of records not yet collected.
    */
   public static long news = 0;
   public static long gcs = 0;

   private Integer ctgy;
   private LogSequence seqno;
   private RecordKey rkey;
   private TreeMap valueMap;
   private boolean isprocessed;
   private boolean isinserted;
   private boolean isrationalized;
   private int state;

   /**
    * Shared by all records. Looked up once, or again while the lookup still returns null.
    */
   private static Integer stmfid;

   public LogRecord(){
      this.ctgy = null;
      this.seqno = null;
      this.rkey = null;
      this.valueMap = null;
      this.isprocessed = false;
      this.isinserted = false;
      this.isrationalized = false;
      this.state = 0;
      news++;
   }

   /**
    * Only counts finalized records; it releases nothing.
    */
   protected void finalize(){
      gcs++;
   }
   
   public RecordKey getRecordKey(){ return rkey; }

   public void setRecordKey(RecordKey rkey){ this.rkey = rkey; }

   public LogSequence getSeqNo(){ return seqno; }

   public void setSeqNo(LogSequence sequence){ seqno = sequence; }

   public Integer getCtgy(){ return ctgy; }

   public void setCtgy(Integer ctgy){ this.ctgy = ctgy; }

   public Integer getStream(){ return getRecordKey() == null ? null : getRecordKey().getStream(); }

   public boolean isReady(){ return true; }

   public int getProcess(){ return 1; }

   public int getInsert(){ return 2; }

   public int getRationalize(){ return 2; }

   public boolean isProcessed(){ return isprocessed; }

   public void setProcessed(){ isprocessed = true; }

   public boolean isInserted(){ return isinserted; }

   public void setInserted(){ isinserted = true; }

   public boolean isRationalized(){ return isrationalized; }

   public void setRationalized(){ isrationalized = true; }

   public int getState(){ return state; }

   public void setState(int state){ this.state = state; }

   // the stream field is always counted in addition to the stored values
   public int size(){ return valueMap == null ? 0 : valueMap.size()+1; }

   private Integer getStreamField(){
      if(stmfid != null) return stmfid;
      stmfid = FieldCatalog.getInstance().getId("STREAM");  
      return stmfid;
   }

   /**
    * Null until a value is added. The STREAM id always comes first, then stored ids in ascending
    * order.
    */
   public Integer[] getIdList(){
      if(size() == 0) return null;
      Object[] keys = valueMap.keySet().toArray();
      Integer[] idList = new Integer[keys.length+1];
      idList[0] = getStreamField();
      System.arraycopy(keys, 0, idList, 1, keys.length);
      return idList;
   }

   /**
    * A stored value takes precedence over the derived stream. The stream is returned only once
    * some value has been added.
    */
   public Object get(Integer id){
      if(id == null || size() == 0) return null;
      Object value = valueMap.get(id);
      if(value != null) return value;
      if(id.equals(getStreamField())) return getStream();
      return null;
   }

   /**
    * An unknown id or name resolves to a null field and is ignored, as is a null value. The map is
    * created on the first accepted add.
    */
   private void add(Field field, Object value){
      if(field == null || value == null) return;
      if(size() == 0) valueMap = new TreeMap();
      valueMap.put(field.getId(), value);
   }

   public void add(Integer id, Object value){ add(FieldCatalog.getInstance().get(id), value); }

   public void add(String name, Object value){ add(FieldCatalog.getInstance().get(name), value); }

   /**
    * Emptying the map keeps size() at 1, because the map itself stays allocated.
    */
   public void remove(Integer id){ if(id != null && size() > 0) valueMap.remove(id); }

   public String toString(){
      StringBuffer content = new StringBuffer();
      content.append("<LogRecord");
      content.append(" ctgy=\""+DataCtgyCatalog.getInstance().getName(getCtgy()) + "\"");
      content.append(" stream=\""+StreamCatalog.getInstance().getName(getStream()) + "\"");
      content.append(" isReady=\""+isReady()+"\"");
      content.append(" isProcessed=\""+isProcessed()+"\"");
      content.append(" isInserted=\""+isInserted()+"\"");
      content.append(">");
      if(seqno != null) content.append("   "+seqno.toString());
      Integer[] fidlist = getIdList();
      if(fidlist != null) for(int i=0;i<fidlist.length;i++){
         content.append("   ");
         content.append(FieldCatalog.getInstance().getName(fidlist[i])+"="+"\""+get(fidlist[i])+"\"");
      }
	     content.append("</LogRecord>");
      return content.toString();
   }

}

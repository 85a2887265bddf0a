/*
 * Holds one shared, insertion-ordered table from short flow field codes to display labels, filled
 * on first access through get or getFieldNameList and emptied by clear so that the next access
 * refills it.
 */
package com.adventnet.eventlog.nba.engine;

import java.util.LinkedHashMap;

public class DiscardFlowsFieldMapper{

   private static DiscardFlowsFieldMapper dflowsfmapper;

   static{ dflowsfmapper = new DiscardFlowsFieldMapper(); }

   private LinkedHashMap fnamemap;
   private boolean isloaded;

   private DiscardFlowsFieldMapper(){
      this.fnamemap = null;
      this.isloaded = false;
   }

   public static DiscardFlowsFieldMapper getInstance(){ return dflowsfmapper; }

   /**
    * Does not trigger loading, so it reports 0 until load has run.
    */
   public int size(){ return fnamemap == null ? 0 : fnamemap.size(); }

   public String[] getFieldNameList(){
      if(!isLoaded()) load();
      Object[] keys = fnamemap.keySet().toArray();
      String[] nameList = new String[keys.length];
      System.arraycopy(keys, 0, nameList, 0, keys.length);
      return nameList;
   }

   /**
    * A null code returns null without loading; an unknown code also gives null.
    */
   public String get(String fname){
      if(fname == null) return null;
      if(!isLoaded()) load();
      return (String)fnamemap.get(fname);
   }

   public void clear(){
      fnamemap = null;
      isloaded = false;
   }

   public boolean isLoaded(){ return isloaded; }

   public void load(){
      // Each call builds a fresh map, so repeated loads replace entries rather than duplicate
      // them; LinkedHashMap keeps this order for getFieldNameList.
      fnamemap = new LinkedHashMap();
      fnamemap.put("SIP", "Source IP (Offender)");
      fnamemap.put("DIP", "Destination IP (Target)");
      fnamemap.put("IINTF", "Input Interface (Routed Via)");
      fnamemap.put("OINTF", "Output Interface");
      fnamemap.put("RIP", "Router IP");
      fnamemap.put("SPORT", "Source Port");
      fnamemap.put("DPORT", "Destination Port");
      isloaded = true;
   }

}

/*
 * Turns an ordered pair of ports into one 32-bit key used for hashing, equality and ordering; it
 * is computed once and cached.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.nba.util.NbaUtil;

import java.math.BigInteger;

public class PortLink implements Comparable{

   private Integer port1;
   private Integer port2;
   private Integer portlink;

   public PortLink(Integer port1,Integer port2){
      this.port1 = port1;
      this.port2 = port2;
   }

   public Integer getPort1(){ return port1;  }

   public Integer getPort2(){ return port2; }

   public Integer getKey(){
      if(portlink != null) return portlink;
      if(getPort1() == null || getPort2() == null) return null;
      byte port1_bytes[] = NbaUtil.toBytes(getPort1(), 2);
      byte port2_bytes[] = NbaUtil.toBytes(getPort2(), 2);
      byte portlink_bytes[] = new byte[4];
      portlink_bytes[0] = port1_bytes[0];
      portlink_bytes[1] = port1_bytes[1];
      portlink_bytes[2] = port2_bytes[0];
      portlink_bytes[3] = port2_bytes[1];
      // Four signed big-endian bytes fit an int exactly, so intValue loses nothing; port1 supplies
      // the high half, so a set top bit in its first byte makes the key negative.
      BigInteger bigint = new BigInteger(portlink_bytes);
      portlink = new Integer(bigint.intValue());
      return portlink;
   }

   @Override
   public int hashCode(){ return getKey().hashCode(); }

   @Override
   public boolean equals(Object k){ return (k instanceof PortLink) && compareTo(k) == 0; }

   public int compareTo(Object k){ return getKey().compareTo(((PortLink)k).getKey()); }

   @Override
   public String toString(){ return getPort1()+"_"+getPort2(); }
}

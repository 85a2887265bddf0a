/*
 * Wraps an ordered pair of IPv4 addresses and reduces it to one 64-bit key that hashCode, equals
 * and compareTo all use, so pairs can be map keys or be sorted; (a,b) and (b,a) give different
 * keys.
 */
package com.adventnet.eventlog.nba.data;

import java.math.BigInteger;
import java.net.Inet4Address;

public class IpLink implements Comparable{

   private Inet4Address ip1;
   private Inet4Address ip2;
   private Long iplink;

   public IpLink(Inet4Address ip1,Inet4Address ip2){
      this.ip1 = ip1;
      this.ip2 = ip2;
   }

   public Inet4Address getIp1(){ return ip1;  }

   public Inet4Address getIp2(){ return ip2; }

   public Long getKey(){
      if(iplink != null) return iplink;
      if(getIp1() == null || getIp2() == null) return null;
      byte ip1_bytes[] = ip1.getAddress();
      byte ip2_bytes[] = ip2.getAddress();
      byte iplink_bytes[] = new byte[8];
      iplink_bytes[0] = ip1_bytes[0];
      iplink_bytes[1] = ip1_bytes[1];
      iplink_bytes[2] = ip1_bytes[2];
      iplink_bytes[3] = ip1_bytes[3];
      iplink_bytes[4] = ip2_bytes[0];
      iplink_bytes[5] = ip2_bytes[1];
      iplink_bytes[6] = ip2_bytes[2];
      iplink_bytes[7] = ip2_bytes[3];
      BigInteger bigint = new BigInteger(iplink_bytes);
      iplink = new Long(bigint.longValue());
      return iplink;
   }

   @Override
   public int hashCode(){ return getKey().hashCode(); }

   @Override
   public boolean equals(Object k){ return compareTo(k) == 0; }

   public int compareTo(Object k){ return getKey().compareTo(((IpLink)k).getKey()); }

   @Override
   public String toString(){ return ip1.getHostAddress()+"_"+ip2.getHostAddress(); }
}

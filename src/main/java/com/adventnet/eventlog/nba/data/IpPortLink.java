/*
 * Combines one IPv4 address and two ports into a single 64-bit key that hashCode, equals and
 * compareTo share, so the triple can act as a map key or be sorted; swapping the ports changes the
 * key.
 */
package com.adventnet.eventlog.nba.data;

import com.adventnet.nba.util.NbaUtil;

import java.math.BigInteger;
import java.net.Inet4Address;

public class IpPortLink implements Comparable{

   private Inet4Address ip;
   private Integer port1;
   private Integer port2;
   private Long ipportlink;

   public IpPortLink(Inet4Address ip, Integer port1, Integer port2){
      this.ip = ip;
      this.port1 = port1;
      this.port2 = port2;
   }

   public Inet4Address getIp(){ return ip; }

   public Integer getPort1(){ return port1; }

   public Integer getPort2(){ return port2; }

   /**
    * The address fills the high four bytes and each port adds two bytes from NbaUtil.toBytes,
    * port1 before port2; the key is cached once built and stays null while any part is null.
    */
   public Long getKey(){
      if(ipportlink != null) return ipportlink;
      if(getIp() == null || getPort1() == null || getPort2() == null) return null;
      byte ip_bytes[] = ip.getAddress();
      byte port1_bytes[] = NbaUtil.toBytes(getPort1(), 2);
      byte port2_bytes[] = NbaUtil.toBytes(getPort2(), 2);
      byte portlink_bytes[] = new byte[8];
      portlink_bytes[0] = ip_bytes[0];
      portlink_bytes[1] = ip_bytes[1];
      portlink_bytes[2] = ip_bytes[2];
      portlink_bytes[3] = ip_bytes[3];
      portlink_bytes[4] = port1_bytes[0];
      portlink_bytes[5] = port1_bytes[1];
      portlink_bytes[6] = port2_bytes[0];
      portlink_bytes[7] = port2_bytes[1];
      BigInteger bigint = new BigInteger(portlink_bytes);
      ipportlink = new Long(bigint.longValue());
      return ipportlink;
   }

   @Override
   public int hashCode(){ return getKey().hashCode(); }

   @Override
   public boolean equals(Object k){ return compareTo(k) == 0; }

   public int compareTo(Object k){ return getKey().compareTo(((IpPortLink)k).getKey()); }

   @Override
   public String toString(){ return ip.getHostAddress()+"_"+port1+"_"+port2; }
}

/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMNameSpace: a host (with optional port
 * list) and a namespace such as root/cimv2.
 */
package com.sun.wbem.cim;

public class CIMNameSpace {

   private String host;
   private String nameSpace;

   public CIMNameSpace(String host, String nameSpace) {
      this.host = host;
      this.nameSpace = nameSpace;
   }

   public String getHost() {
      return host;
   }

   public String getNameSpace() {
      return nameSpace;
   }
}

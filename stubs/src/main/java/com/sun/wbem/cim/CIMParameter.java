/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMParameter: name, type and qualifiers
 * (IN and OUT among them).
 */
package com.sun.wbem.cim;

public class CIMParameter extends CIMElement {

   private CIMDataType type;

   public CIMParameter(String name, CIMDataType type) {
      super(name);
      this.type = type;
   }

   public CIMDataType getType() {
      return type;
   }
}

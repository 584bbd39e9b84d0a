/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMQualifier: a name and a typed value; a
 * boolean qualifier's value is a Boolean.
 */
package com.sun.wbem.cim;

import java.io.Serializable;

public class CIMQualifier implements Serializable {

   private String name;
   private CIMValue value;

   public CIMQualifier(String name, CIMValue value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return name;
   }

   public CIMValue getValue() {
      return value;
   }

   /**
    * The type of the value, null when there is no typed value.
    */
   public CIMDataType getType() {
      return value == null ? null : value.getType();
   }
}

/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMValue: a plain Java value and its CIM type.
 * Values are Long for the integer types but uint64, which is a BigInteger; Float, Double, Boolean,
 * String (string, datetime), Character, a CIMObjectPath for a reference, a Vector for an array.
 */
package com.sun.wbem.cim;

import java.io.Serializable;

public class CIMValue implements Serializable {

   private Object value;
   private CIMDataType type;

   public CIMValue(Object value) {
      this(value, null);
   }

   public CIMValue(Object value, CIMDataType type) {
      this.value = value;
      this.type = type;
   }

   public Object getValue() {
      return value;
   }

   public CIMDataType getType() {
      return type;
   }

   public String toString() {
      return String.valueOf(value);
   }
}

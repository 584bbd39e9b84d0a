/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMDataType: one type code for each CIM-XML
 * TYPE name, and an array form of each (the scalar code plus ARRAY).
 */
package com.sun.wbem.cim;

import java.io.Serializable;

public class CIMDataType implements Serializable {

   public static final int UINT8 = 0;
   public static final int SINT8 = 1;
   public static final int UINT16 = 2;
   public static final int SINT16 = 3;
   public static final int UINT32 = 4;
   public static final int SINT32 = 5;
   public static final int UINT64 = 6;
   public static final int SINT64 = 7;
   public static final int REAL32 = 8;
   public static final int REAL64 = 9;
   public static final int BOOLEAN = 10;
   public static final int STRING = 11;
   public static final int CHAR16 = 12;
   public static final int DATETIME = 13;
   public static final int REFERENCE = 14;
   public static final int ARRAY = 100;

   private static final String[] NAMES = {
      "uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64", "sint64",
      "real32", "real64", "boolean", "string", "char16", "datetime", "reference"
   };

   private int type;

   public CIMDataType(int type) {
      this.type = type;
   }

   /**
    * The type of a CIM-XML TYPE name, in any letter case; string for a null or unknown name.
    */
   public static CIMDataType getDataType(String name, boolean isArray) {
      int t = STRING;
      for (int i = 0; name != null && i < NAMES.length; i++) {
         if (NAMES[i].equalsIgnoreCase(name)) t = i;
      }
      return new CIMDataType(isArray ? t + ARRAY : t);
   }

   public int getType() {
      return type;
   }

   public boolean isArrayType() {
      return type >= ARRAY;
   }

   /**
    * The CIM-XML TYPE name, without the array mark.
    */
   public String toString() {
      return NAMES[type % ARRAY];
   }
}

/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMException: a CIM error id such as
 * CIM_ERR_NOT_FOUND with an optional detail, and the DMTF CIM-XML code of each id.
 */
package com.sun.wbem.cim;

public class CIMException extends Exception {

   private static final String[] IDS = {
      null,
      "CIM_ERR_FAILED",
      "CIM_ERR_ACCESS_DENIED",
      "CIM_ERR_INVALID_NAMESPACE",
      "CIM_ERR_INVALID_PARAMETER",
      "CIM_ERR_INVALID_CLASS",
      "CIM_ERR_NOT_FOUND",
      "CIM_ERR_NOT_SUPPORTED",
      "CIM_ERR_CLASS_HAS_CHILDREN",
      "CIM_ERR_CLASS_HAS_INSTANCES",
      "CIM_ERR_INVALID_SUPERCLASS",
      "CIM_ERR_ALREADY_EXISTS",
      "CIM_ERR_NO_SUCH_PROPERTY",
      "CIM_ERR_TYPE_MISMATCH",
      "CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED",
      "CIM_ERR_INVALID_QUERY",
      "CIM_ERR_METHOD_NOT_AVAILABLE",
      "CIM_ERR_METHOD_NOT_FOUND"
   };

   private String id;

   public CIMException(String id, Object detail) {
      super(detail == null ? id : id + ": " + detail);
      this.id = id;
   }

   public String getID() {
      return id;
   }

   /**
    * The CIM-XML ERROR code of an id; 1 (CIM_ERR_FAILED) for an id that has none.
    */
   public static int getXmlCode(String id) {
      for (int i = 1; i < IDS.length; i++) {
         if (IDS[i].equals(id)) return i;
      }
      return 1;
   }

   /**
    * The id of a CIM-XML ERROR code; CIM_ERR_FAILED for a code that has none.
    */
   public static String getIDForXmlCode(int code) {
      return (code > 0 && code < IDS.length) ? IDS[code] : IDS[1];
   }
}

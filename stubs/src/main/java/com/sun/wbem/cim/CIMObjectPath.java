/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMObjectPath: a namespace, a class name and,
 * for an instance, its keys as CIMProperty objects.
 */
package com.sun.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

public class CIMObjectPath implements Serializable {

   private String objectName;
   private String nameSpace;
   private Vector keys = new Vector();

   public CIMObjectPath(String objectName) {
      this.objectName = objectName;
   }

   public String getObjectName() {
      return objectName;
   }

   public void setNameSpace(String nameSpace) {
      this.nameSpace = nameSpace;
   }

   public void addKey(String keyName, CIMValue value) {
      keys.addElement(new CIMProperty(keyName, value == null ? null : value.getType(), value));
   }

   public void setKeys(Vector keys) {
      this.keys = keys;
   }

   public Vector getKeys() {
      return keys;
   }

   /**
    * nameSpace:Class.key="value",... ; the namespace and keys only where there are any.
    */
   public String toString() {
      StringBuffer sb = new StringBuffer();
      if (nameSpace != null) sb.append(nameSpace).append(':');
      sb.append(objectName);
      for (int i = 0; i < keys.size(); i++) {
         CIMProperty key = (CIMProperty) keys.elementAt(i);
         sb.append(i == 0 ? "." : ",").append(key.getName()).append("=\"").append(key.getValue()).append('"');
      }
      return sb.toString();
   }
}

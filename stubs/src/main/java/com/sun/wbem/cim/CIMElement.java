/*
 * Part of the stand-in for Sun's WBEM API (com.sun.wbem.cim): what a class, instance, property,
 * method and parameter share, a name and qualifiers. CIM names match without regard to case.
 */
package com.sun.wbem.cim;

import java.io.Serializable;
import java.util.Vector;

public class CIMElement implements Serializable {

   protected String name;
   protected Vector qualifiers = new Vector();

   public CIMElement(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public void addQualifier(CIMQualifier qualifier) {
      qualifiers.addElement(qualifier);
   }

   public CIMQualifier getQualifier(String qualifierName) {
      return (CIMQualifier) find(qualifiers, qualifierName);
   }

   public Vector getQualifiers() {
      return qualifiers;
   }

   /**
    * True when the named qualifier's value is Boolean.TRUE, as for Key, IN and OUT.
    */
   public boolean isQualifierTrue(String qualifierName) {
      CIMQualifier q = getQualifier(qualifierName);
      return q != null && q.getValue() != null && Boolean.TRUE.equals(q.getValue().getValue());
   }

   /**
    * The properties whose Key qualifier is true, in their order.
    */
   static Vector keys(Vector properties) {
      Vector keys = new Vector();
      for (int i = 0; i < properties.size(); i++) {
         if (((CIMProperty) properties.elementAt(i)).isKey()) keys.addElement(properties.elementAt(i));
      }
      return keys;
   }

   /**
    * The first element of v whose name is name in any letter case, or null.
    */
   static Object find(Vector v, String name) {
      for (int i = 0; i < v.size(); i++) {
         Object o = v.elementAt(i);
         String n = o instanceof CIMQualifier ? ((CIMQualifier) o).getName() : ((CIMElement) o).getName();
         if (n != null && n.equalsIgnoreCase(name)) return o;
      }
      return null;
   }
}

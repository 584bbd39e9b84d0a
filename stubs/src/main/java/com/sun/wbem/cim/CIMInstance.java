/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMInstance: a class name, qualifiers and
 * properties in the order added.
 */
package com.sun.wbem.cim;

import java.util.Vector;

public class CIMInstance extends CIMElement {

   private Vector properties = new Vector();

   public CIMInstance(String className) {
      super(className);
   }

   public String getClassName() {
      return name;
   }

   public void addProperty(CIMProperty property) {
      properties.addElement(property);
   }

   public CIMProperty getProperty(String propertyName) {
      return (CIMProperty) find(properties, propertyName);
   }

   public Vector getProperties() {
      return properties;
   }

   /**
    * Sets the value of the named property, adding the property when the instance has none.
    */
   public void setProperty(String propertyName, CIMValue value) {
      CIMProperty p = getProperty(propertyName);
      if (p == null) addProperty(new CIMProperty(propertyName, value == null ? null : value.getType(), value));
      else p.setValue(value);
   }

   /**
    * The key properties, those whose Key qualifier is true.
    */
   public Vector getKeyValuePairs() {
      return keys(properties);
   }

   public String toString() {
      return "instance of " + name + " " + properties;
   }
}

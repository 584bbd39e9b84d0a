/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMClass: name, superclass, qualifiers,
 * properties and methods, each kept in the order added.
 */
package com.sun.wbem.cim;

import java.util.Vector;

public class CIMClass extends CIMElement {

   private String superClass;
   private Vector properties = new Vector();
   private Vector methods = new Vector();

   public CIMClass(String name, String superClass) {
      super(name);
      this.superClass = superClass;
   }

   public String getSuperClass() {
      return superClass;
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

   public void addMethod(CIMMethod method) {
      methods.addElement(method);
   }

   public CIMMethod getMethod(String methodName) {
      return (CIMMethod) find(methods, methodName);
   }

   public Vector getMethods() {
      return methods;
   }

   /**
    * The key properties, in the order added.
    */
   public Vector getKeys() {
      return keys(properties);
   }
}

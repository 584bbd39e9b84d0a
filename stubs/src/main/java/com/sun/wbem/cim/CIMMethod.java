/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMMethod: name, return type, qualifiers and
 * parameters in declaration order.
 */
package com.sun.wbem.cim;

import java.util.Vector;

public class CIMMethod extends CIMElement {

   private CIMDataType type;
   private Vector parameters = new Vector();

   public CIMMethod(String name, CIMDataType type) {
      super(name);
      this.type = type;
   }

   public CIMDataType getType() {
      return type;
   }

   public void addParameter(CIMParameter parameter) {
      parameters.addElement(parameter);
   }

   public Vector getParameters() {
      return parameters;
   }
}

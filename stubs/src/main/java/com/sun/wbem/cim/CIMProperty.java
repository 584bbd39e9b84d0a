/*
 * Stand-in for Sun's WBEM API class com.sun.wbem.cim.CIMProperty: name, type, value and
 * qualifiers; a key when its Key qualifier is true.
 */
package com.sun.wbem.cim;

public class CIMProperty extends CIMElement {

   private CIMDataType type;
   private CIMValue value;

   public CIMProperty(String name, CIMDataType type, CIMValue value) {
      super(name);
      this.type = type;
      this.value = value;
   }

   public CIMDataType getType() {
      return type;
   }

   public CIMValue getValue() {
      return value;
   }

   public void setValue(CIMValue value) {
      this.value = value;
   }

   public boolean isKey() {
      return isQualifierTrue("Key");
   }

   public String toString() {
      return name + "=" + value;
   }
}

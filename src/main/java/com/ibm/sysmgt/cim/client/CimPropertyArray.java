/*
 * Array property carrying a size, 0 until set, and a Vector of values.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Vector;

public class CimPropertyArray extends CimProperty{

  private int arraysize=0;
  protected Vector value=null;


  public void setArraySize(int arraysize){
    this.arraysize=arraysize;
  }

  public int getArraySize(){
    return(arraysize);
  }

  /**
   * Overloads rather than overrides the String setter; a value stored through that setter is not
   * what getValue here returns.
   */
  public void setValue(Vector value){
      this.value=value;
  }

  public Object getValue(){
      return(value);
  }
}

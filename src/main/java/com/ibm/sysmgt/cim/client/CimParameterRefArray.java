/*
 * Array of references as a parameter: inherits the reference class name and adds a size that stays
 * 0 until set.
 */
package com.ibm.sysmgt.cim.client;

public class CimParameterRefArray extends CimParameterReference{

  private int arraysize=0;


  public void setArraySize(int arraysize){
    this.arraysize=arraysize;
  }

  public int getArraySize(){
    return(arraysize);
  }

}

/*
 * Parameter that is an array, adding a declared size that stays 0 until set.
 */
package com.ibm.sysmgt.cim.client;

public class CimParameterArray extends CimParameter{

  private int arraysize=0;


  public void setArraySize(int arraysize){
    this.arraysize=arraysize;
  }

  public int getArraySize(){
    return(arraysize);
  }

}

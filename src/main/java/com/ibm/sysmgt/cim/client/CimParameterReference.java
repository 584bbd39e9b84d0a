/*
 * Parameter that holds a reference, adding the name of the class it refers to, which stays null
 * until set.
 */
package com.ibm.sysmgt.cim.client;

public class CimParameterReference extends CimParameter{

  private String referenceclass=null;


  public void setReferenceClass(String referenceclass){
    this.referenceclass=referenceclass;
  }

  public String getReferenceClass(){
    return(referenceclass);
  }

}

/*
 * Reference property carrying a referenced class name and a reference value, which getValue
 * returns in place of the inherited string.
 */
package com.ibm.sysmgt.cim.client;

public class CimPropertyReference extends CimProperty{

  private String referenceclass=null;
  protected CimValueReference value=null;


  public void setReferenceClass(String referenceclass){
    this.referenceclass=referenceclass;
  }

  public String getReferenceClass(){
    return(referenceclass);
  }

  public void setValue(CimValueReference value){
      this.value=value;
  }

  public Object getValue(){
      return(value);
  }

}

package com.ibm.sysmgt.cim.client;

/**
 * A KEYVALUE: its VALUETYPE attribute and its text, each null until set.
 */
public class CimKeyValue{

  private String valuetype=null;
  private String value=null;


  public void setValueType(String valuetype){
    this.valuetype=valuetype;
  }

  public String getValueType(){
    return(valuetype);
  }

  public void setValue(String value){
    this.value=value;
  }

  public String getValue(){
    return(value);
  }

}

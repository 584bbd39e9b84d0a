package com.ibm.sysmgt.cim.client;

/**
 * One PARAMVALUE: its name and a value that is a String, a Vector or a CimValueReference.
 */
public class MessageParamValue{

  private String name=null;
  private Object value=null;


  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return(name);
  }

  public void setValue(Object value){
    this.value=value;
  }

  public Object getValue(){
    return(value);
  }

}

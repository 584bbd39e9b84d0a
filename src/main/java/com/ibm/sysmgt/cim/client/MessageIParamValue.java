package com.ibm.sysmgt.cim.client;

/**
 * One IPARAMVALUE: its name and a single value, which is a String, a Vector, a CimValueReference,
 * a CimClassName, a CimInstanceName, a CimClass, a CimInstance or a CimValueNamedInstance.
 */
public class MessageIParamValue{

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

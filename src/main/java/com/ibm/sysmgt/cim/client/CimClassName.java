package com.ibm.sysmgt.cim.client;

/**
 * The NAME of a CLASSNAME element, null until set.
 */
public class CimClassName{

  private String name=null;


  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return(name);
  }

}

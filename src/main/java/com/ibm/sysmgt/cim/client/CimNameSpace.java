package com.ibm.sysmgt.cim.client;

/**
 * The NAME of one NAMESPACE element of a LOCALNAMESPACEPATH, null until set.
 */
public class CimNameSpace{

  private String name=null;


  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return(name);
  }

}

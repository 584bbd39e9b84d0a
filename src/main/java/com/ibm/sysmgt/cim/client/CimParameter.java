/*
 * Holds one parsed method parameter: its name, its TYPE text and its qualifiers keyed by name. A
 * later qualifier with the same name replaces the earlier one, and getQualifiers returns them in
 * Hashtable order rather than parse order.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A method parameter. As in CimProperty, qualifier names are matched case-sensitively.
 */
public class CimParameter{

  private String name=null;
  private String type=null;
  private Hashtable qualifier=new Hashtable();


  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return(name);
  }

  public void setType(String type){
    this.type=type;
  }

  public String getType(){
    return(type);
  }

  public void setQualifier(CimQualifier qualifier){
    this.qualifier.put(qualifier.getName(),qualifier);
  }

  public Enumeration getQualifiers(){
      return(qualifier.elements());
  }

}

/*
 * A method call message: its name, the local namespace path it targets, and IParamValue entries
 * keyed by their exact names. A repeated name replaces the earlier value, and getIParamValues
 * returns entries in Hashtable order rather than arrival order.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Enumeration;
import java.util.Hashtable;

public class MessageIMethodCall{

  private String name=null;
  private CimLocalNameSpacePath localnamespacepath=null;
  private Hashtable iparamvalue=new Hashtable();


  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return(name);
  }

  public void setLocalNameSpacePath(CimLocalNameSpacePath localnamespacepath){
    this.localnamespacepath=localnamespacepath;
  }

  public CimLocalNameSpacePath getLocalNameSpacePath(){
    return(localnamespacepath);
  }

  public void setIParamValue(MessageIParamValue value){
    iparamvalue.put(value.getName(),value);
  }

  public MessageIParamValue getIParamValue(String paramName){
    return((MessageIParamValue)iparamvalue.get(paramName));
  }

  public Enumeration getIParamValues(){
    return(iparamvalue.elements());
  }
}

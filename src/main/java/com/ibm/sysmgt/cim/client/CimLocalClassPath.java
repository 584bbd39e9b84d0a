/*
 * Locates a class by a local namespace path, which carries no host, plus a class name;
 * CimClassPath is the form that holds a full namespace path with host.
 */
package com.ibm.sysmgt.cim.client;

public class CimLocalClassPath{

  private CimLocalNameSpacePath localnamespacepath=null;
  private CimClassName classname=null;


  public void setLocalNameSpacePath(CimLocalNameSpacePath localnamespacepath){
    this.localnamespacepath=localnamespacepath;
  }

  public CimLocalNameSpacePath getLocalNameSpacePath(){
    return(localnamespacepath);
  }

  public void setClassName(CimClassName classname){
    this.classname=classname;
  }

  public CimClassName getClassName(){
    return(classname);
  }

}

/*
 * Pairs a namespace path with a class name to locate a class; both parts start null and are set
 * independently, with no check that either is present.
 */
package com.ibm.sysmgt.cim.client;

public class CimClassPath{

  private CimNameSpacePath namespacepath=null;
  private CimClassName classname=null;


  public void setNameSpacePath(CimNameSpacePath namespacepath){
    this.namespacepath=namespacepath;
  }

  public CimNameSpacePath getNameSpacePath(){
    return(namespacepath);
  }

  public void setClassName(CimClassName classname){
    this.classname=classname;
  }

  public CimClassName getClassName(){
    return(classname);
  }
}

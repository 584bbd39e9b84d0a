/*
 * Extends the class-and-instance holder with a local class path and a local instance path, both
 * without host, read back through getCIMLocalClassPath and getCIMLocalInstancePath.
 */
package com.ibm.sysmgt.cim.client;

public class CimValueObjectWithLocalPath extends CimValueObject{

  private CimLocalClassPath localclasspath=null;
  private CimLocalInstancePath localinstancepath=null;


  public void setLocalClassPath(CimLocalClassPath localclasspath){
    this.localclasspath=localclasspath;
  }

  public CimLocalClassPath getCIMLocalClassPath(){
    return(localclasspath);
  }

  public void setLocalInstancePath(CimLocalInstancePath localinstancepath){
    this.localinstancepath=localinstancepath;
  }

  public CimLocalInstancePath getCIMLocalInstancePath(){
    return(localinstancepath);
  }

}

/*
 * Extends the class-and-instance holder with a full class path and a full instance path, each
 * including a host, read back through getCIMClassPath and getCIMInstancePath.
 */
package com.ibm.sysmgt.cim.client;

public class CimValueObjectWithPath extends CimValueObject{

  private CimClassPath classpath=null;
  private CimInstancePath instancepath=null;


  public void setClassPath(CimClassPath classpath){
    this.classpath=classpath;
  }

  public CimClassPath getCIMClassPath(){
    return(classpath);
  }

  public void setInstancePath(CimInstancePath instancepath){
    this.instancepath=instancepath;
  }

  public CimInstancePath getCIMInstancePath(){
    return(instancepath);
  }

}

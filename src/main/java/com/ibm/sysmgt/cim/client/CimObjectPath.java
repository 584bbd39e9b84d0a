/*
 * Holds a class path and an instance path for an object; the two fields are independent, and
 * setting one does not clear the other.
 */
package com.ibm.sysmgt.cim.client;

public class CimObjectPath{

  private CimInstancePath instancepath=null;
  private CimClassPath classpath=null;


  public void setClassPath(CimClassPath classpath){
    this.classpath=classpath;
  }

  public CimClassPath getClassPath(){
    return(classpath);
  }

  public void setInstancePath(CimInstancePath instancepath){
    this.instancepath=instancepath;
  }

  public CimInstancePath getInstancePath(){
    return(instancepath);
  }
}

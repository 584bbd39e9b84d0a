/*
 * Holds a class and an instance as a value, both null until set; the subclasses add the paths that
 * locate them.
 */
package com.ibm.sysmgt.cim.client;

public class CimValueObject{

  private CimClass cimclass=null;
  private CimInstance instance=null;


  public void setClass(CimClass cimclass){
    this.cimclass=cimclass;
  }

  public CimClass getCIMClass(){
    return(cimclass);
  }

  public void setInstance(CimInstance instance){
    this.instance=instance;
  }

  public CimInstance getInstance(){
    return(instance);
  }

}

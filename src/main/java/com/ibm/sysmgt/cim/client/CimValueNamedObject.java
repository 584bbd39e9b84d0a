/*
 * Holds a class, an instance name and an instance, all null until set; the getters are getCIMClass
 * and getCIMInstanceName, while the matching setters are setClass and setInstanceName.
 */
package com.ibm.sysmgt.cim.client;

public class CimValueNamedObject{

  private CimClass cimclass=null;
  private CimInstanceName instancename=null;
  private CimInstance instance=null;


  public void setClass(CimClass cimclass){
    this.cimclass=cimclass;
  }

  public CimClass getCIMClass(){
    return(cimclass);
  }

  public void setInstanceName(CimInstanceName instancename){
    this.instancename=instancename;
  }

  public CimInstanceName getCIMInstanceName(){
    return(instancename);
  }

  public void setInstance(CimInstance instance){
    this.instance=instance;
  }

  public CimInstance getInstance(){
    return(instance);
  }

}

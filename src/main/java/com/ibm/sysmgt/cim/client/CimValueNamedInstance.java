/*
 * Pairs an instance with the instance name that identifies it; both are set separately and start
 * null.
 */
package com.ibm.sysmgt.cim.client;

public class CimValueNamedInstance{

  private CimInstanceName instancename=null;
  private CimInstance instance=null;


  public void setInstanceName(CimInstanceName instancename){
    this.instancename=instancename;
  }

  public CimInstanceName getInstanceName(){
    return(instancename);
  }

  public void setInstance(CimInstance instance){
    this.instance=instance;
  }

  public CimInstance getInstance(){
    return(instance);
  }

}

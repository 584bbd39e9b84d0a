/*
 * Locates an instance by a local namespace path, which carries no host, plus an instance name;
 * CimInstancePath is the counterpart that uses a full namespace path with host.
 */
package com.ibm.sysmgt.cim.client;

public class CimLocalInstancePath{

  private CimLocalNameSpacePath localnamespacepath=null;
  private CimInstanceName instancename=null;


  public void setLocalNameSpacePath(CimLocalNameSpacePath localnamespacepath){
    this.localnamespacepath=localnamespacepath;
  }

  public CimLocalNameSpacePath getLocalNameSpacePath(){
    return(localnamespacepath);
  }

  public void setInstanceName(CimInstanceName instancename){
    this.instancename=instancename;
  }

  public CimInstanceName getInstanceName(){
    return(instancename);
  }

}

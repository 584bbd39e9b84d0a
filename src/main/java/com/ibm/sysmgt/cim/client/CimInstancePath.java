/*
 * Pairs a full namespace path with an instance name to locate an instance; both start null and are
 * set independently.
 */
package com.ibm.sysmgt.cim.client;

public class CimInstancePath{

  private CimNameSpacePath namespacepath=null;
  private CimInstanceName instancename=null;


  public void setNameSpacePath(CimNameSpacePath namespacepath){
    this.namespacepath=namespacepath;
  }

  public CimNameSpacePath getNameSpacePath(){
    return(namespacepath);
  }

  public void setInstanceName(CimInstanceName instancename){
    this.instancename=instancename;
  }

  public CimInstanceName getInstanceName(){
    return(instancename);
  }
}

/*
 * Full namespace path: a host string plus the local namespace path under it; CimClassPath and
 * CimInstancePath use it, while the local path types omit the host.
 */
package com.ibm.sysmgt.cim.client;

public class CimNameSpacePath{

  private String host=null;
  private CimLocalNameSpacePath localnamespacepath=null;


  public void setHost(String host){
    this.host=host;
  }

  public String getHost(){
    return(host);
  }

  public void setLocalNameSpacePath(CimLocalNameSpacePath localnamespacepath){
    this.localnamespacepath=localnamespacepath;
  }

  public CimLocalNameSpacePath getLocalNameSpacePath(){
    return(localnamespacepath);
  }

}

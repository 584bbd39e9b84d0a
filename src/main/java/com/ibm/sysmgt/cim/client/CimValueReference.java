/*
 * Reference value that can carry six kinds of target, from most to least qualified: a class path,
 * local class path or bare class name, or an instance path, local instance path or bare instance
 * name. Each kind has its own field, null until set. A reader must check which fields are
 * non-null, since nothing here stops several being set at once.
 */
package com.ibm.sysmgt.cim.client;

public class CimValueReference{

  private CimClassPath classpath=null;
  private CimLocalClassPath localclasspath=null;
  private CimClassName classname=null;
  private CimInstancePath instancepath=null;
  private CimLocalInstancePath localinstancepath=null;
  private CimInstanceName instancename=null;


  public void setClassPath(CimClassPath classpath){
    this.classpath=classpath;
  }

  public CimClassPath getClassPath(){
    return(classpath);
  }

  public void setLocalClassPath(CimLocalClassPath localclasspath){
    this.localclasspath=localclasspath;
  }

  public CimLocalClassPath getLocalClassPath(){
    return(localclasspath);
  }

  public void setClassName(CimClassName classname){
    this.classname=classname;
  }

  public CimClassName getClassName(){
    return(classname);
  }

  public void setInstancePath(CimInstancePath instancepath){
    this.instancepath=instancepath;
  }

  public CimInstancePath getInstancePath(){
    return(instancepath);
  }

  public void setLocalInstancePath(CimLocalInstancePath localinstancepath){
    this.localinstancepath=localinstancepath;
  }

  public CimLocalInstancePath getLocalInstancePath(){
    return(localinstancepath);
  }

  public void setInstanceName(CimInstanceName instancename){
    this.instancename=instancename;
  }

  public CimInstanceName getInstanceName(){
    return(instancename);
  }

}

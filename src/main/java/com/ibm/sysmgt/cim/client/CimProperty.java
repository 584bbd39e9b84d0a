/*
 * One property: name, type, class origin, propagated flag, a qualifier table keyed by the exact
 * name, and a value. Subclasses declare their own value field and setValue overload, and each
 * overrides getValue, so callers read whichever value applies through that one method.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Enumeration;
import java.util.Hashtable;

public class CimProperty{

  private String name=null;
  private String type=null;
  private String classorigin=null;
  private boolean propagated=false;
  private Hashtable qualifier=new Hashtable();
  /**
   * Protected so subclasses can see it; the array and reference subclasses hide it with a field of
   * their own type.
   */
  protected String value=null;


  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return(name);
  }

  public void setType(String type){
    this.type=type;
  }

  public String getType(){
    return(type);
  }

  public void setClassOrigin(String classorigin){
    this.classorigin=classorigin;
  }

  public String getClassOrigin(){
    return(classorigin);
  }

  public void setPropagated(boolean propagated){
    this.propagated=propagated;
  }

  public boolean getPropagated(){
    return(propagated);
  }

  public void setQualifier(CimQualifier qualifier){
    this.qualifier.put(qualifier.getName(),qualifier);
  }

  public CimQualifier getQualifier(String qualifierName){
      return((CimQualifier)qualifier.get(qualifierName));
  }

  public Enumeration getQualifiers(){
      return(qualifier.elements());
  }

  public void setValue(String value){
      this.value=value;
  }

  public Object getValue(){
      return(value);
  }
}

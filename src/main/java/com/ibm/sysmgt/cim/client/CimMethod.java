/*
 * Describes one method: its name, return type, class origin, propagated flag, a qualifier table,
 * and parameters kept both by name and in arrival order. Unlike the class and instance tables,
 * these lookups use the exact name, so case matters.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CimMethod{

  private String name=null;
  private String type=null;
  private String classorigin=null;
  private boolean propagated=false;
  private Hashtable qualifier=new Hashtable();
  private Hashtable parameter=new Hashtable();
  /**
   * Keeps parameters in the order setParameter received them, which the name table cannot
   * preserve.
   */
  private Vector orderedparameter=new Vector();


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

  public void setParameter(CimParameter parameter){
      // A repeated name replaces the table entry but is still appended below, so the list then
      // holds both while getParameter returns the later one.
      this.parameter.put(parameter.getName(),parameter);
      orderedparameter.addElement(parameter);
  }

  public CimParameter getParameter(String parameterName){
      return((CimParameter)parameter.get(parameterName));
  }

  public Vector getParameters(){
      return(orderedparameter);
  }
}

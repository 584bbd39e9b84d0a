/*
 * Holds one class definition: its name, its superclass name, and three tables of qualifiers,
 * properties and methods. Each table is keyed by the lower-cased member name. Callers fill the
 * object through the set methods, then read members back one at a time by name or all together as
 * an enumeration.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Enumeration;
import java.util.Hashtable;

public class CimClass{

  private String name=null;
  private String superclass=null;
  /**
   * Keys are lower-cased, so "Caption" and "caption" share one slot and a later put replaces the
   * earlier entry; lookups lower-case their argument the same way.
   */
  private Hashtable qualifier=new Hashtable();
  private Hashtable property=new Hashtable();
  private Hashtable method=new Hashtable();


  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return(name);
  }

  public void setSuperClass(String superclass){
    this.superclass=superclass;
  }

  public String getSuperClass(){
    return(superclass);
  }

  public void setQualifier(CimQualifier qualifier){
    this.qualifier.put(qualifier.getName().toLowerCase(),qualifier);
  }

  public CimQualifier getQualifier(String qualifierName){
      return((CimQualifier)qualifier.get(qualifierName.toLowerCase()));
  }

  /**
   * The enumeration follows Hashtable order, not the order in which entries were added.
   */
  public Enumeration getQualifiers(){
      return(qualifier.elements());
  }

  public void setProperty(CimProperty property){
      this.property.put(property.getName().toLowerCase(),property);
  }

  public CimProperty getProperty(String propertyName){
      return((CimProperty)property.get(propertyName.toLowerCase()));
  }

  public Enumeration getProperties(){
      return(property.elements());
  }

  public void setMethod(CimMethod method){
      this.method.put(method.getName().toLowerCase(),method);
  }

  public CimMethod getMethod(String methodName){
      return((CimMethod)method.get(methodName.toLowerCase()));
  }

  public Enumeration getMethods(){
      return(method.elements());
  }
}

/*
 * Holds one instance: the name of its class plus qualifier and property tables keyed by
 * lower-cased names. Lookups therefore ignore case, and a second entry with the same name in any
 * case replaces the first.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Enumeration;
import java.util.Hashtable;

public class CimInstance{

  private String classname=null;
  private Hashtable qualifier=new Hashtable();
  private Hashtable property=new Hashtable();


  public void setClassName(String classname){
    this.classname=classname;
  }

  public String getClassName(){
    return(classname);
  }

  public void setQualifier(CimQualifier qualifier){
    this.qualifier.put(qualifier.getName().toLowerCase(),qualifier);
  }

  public CimQualifier getQualifier(String qualifierName){
    return((CimQualifier)qualifier.get(qualifierName.toLowerCase()));
  }

  public Enumeration getQualifiers(){
    return(qualifier.elements());
  }

  public void setProperty(CimProperty property){
    this.property.put(property.getName().toLowerCase(),property);
  }

  public CimProperty getProperty(String propertyName){
      return((CimProperty)property.get(propertyName.toLowerCase()));
  }

  /**
   * Entries come back in Hashtable order, not in the order the properties were added.
   */
  public Enumeration getProperties(){
      return(property.elements());
  }

}

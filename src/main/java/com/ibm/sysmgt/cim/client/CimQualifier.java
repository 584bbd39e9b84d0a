/*
 * One qualifier: name, type, propagated flag, a table of named boolean flavors, and a value held
 * as either a string or a Vector.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Hashtable;
import java.util.Vector;

public class CimQualifier{

  private String value=null;
  private Vector valuearray=null;
  private String name=null;
  private String type=null;
  private boolean propagated=false;
  private Hashtable flavor=new Hashtable();


  public void setValue(Object newValue){
      // Anything other than a Vector is cast to String, so any other type throws
      // ClassCastException; null clears only the string slot.
      if (newValue instanceof Vector) valuearray=(Vector)newValue;
      else value=(String)newValue;
  }

  public Object getValue(){
      // When both slots are set the string wins: after setValue("a") and then setValue(aVector),
      // this still returns "a".
      if (value != null) return(value);
      else if (valuearray != null) return(valuearray);
      else return(null);
  }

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

  public void setPropagated(boolean propagated){
    this.propagated=propagated;
  }

  public boolean getPropagated(){
    return(propagated);
  }

  public void setFlavor(String flavorName, boolean flag){
      flavor.put(flavorName,new Boolean(flag));
  }

  public boolean getFlavor(String flavorName){
      // The flavor must have been set first: an unknown name yields null from the table, and
      // unboxing it throws NullPointerException.
      return(((Boolean)flavor.get(flavorName)).booleanValue());
  }

  public Hashtable getFlavors(){
      return(flavor);
  }

}

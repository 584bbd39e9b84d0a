/*
 * Names an instance by class name plus a list of key bindings, a single key value or a reference,
 * held in separate fields.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Vector;

public class CimInstanceName{

  private String classname=null;
  private Vector keybinding=new Vector();
  private CimKeyValue keyvalue=null;
  private CimValueReference reference=null;


  public void setClassName(String classname){
    this.classname=classname;
  }

  public String getClassName(){
    return(classname);
  }

  /**
   * Appends rather than replaces, so two calls keep both bindings in arrival order; getKeyBinding
   * returns this live list.
   */
  public void setKeyBinding(CimKeyBinding binding){
    keybinding.addElement(binding);
  }

  public Vector getKeyBinding(){
    return(keybinding);
  }

  public void setKeyValue(CimKeyValue keyvalue){
    this.keyvalue=keyvalue;
  }

  public CimKeyValue getKeyValue(){
    return(keyvalue);
  }

  public void setReference(CimValueReference reference){
    this.reference=reference;
  }

  public CimValueReference getReference(){
    return(reference);
  }

}

/*
 * One key of an instance name: a key name tied to a plain key value or a reference, each held in
 * its own field that stays null until set.
 */
package com.ibm.sysmgt.cim.client;

public class CimKeyBinding{

  private String name=null;
  private CimKeyValue keyvalue=null;
  private CimValueReference reference=null;


  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return(name);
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

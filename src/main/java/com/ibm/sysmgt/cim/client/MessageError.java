package com.ibm.sysmgt.cim.client;

/**
 * An ERROR element: the DMTF CODE and its DESCRIPTION.
 */
public class MessageError{

  private int code=0;
  private String description=null;


  public void setCode(int code){
    this.code=code;
  }

  public int getCode(){
    return(code);
  }

  public void setDescription(String description){
    this.description=description;
  }

  public String getDescription(){
    return(description);
  }

}

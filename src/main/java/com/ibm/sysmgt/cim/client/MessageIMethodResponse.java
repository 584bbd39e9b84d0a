/*
 * Response to a method call: the method name plus an error and a Vector of return values, each
 * null until set; nothing here stops both being set, so readers check each one.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Vector;

public class MessageIMethodResponse{

  private String name=null;
  private MessageError error=null;
  private Vector ireturnvalue=null;


  public void setName(String name){
    this.name=name;
  }

  public String getName(){
    return(name);
  }
  
  public void setError(MessageError error){
      this.error=error;
  }

  public MessageError getError(){
      return(error);
  }
  
  public void setIReturnValue(Vector ireturnvalue){
    this.ireturnvalue=ireturnvalue;
  }
  
  public Vector getIReturnValue(){
    return(ireturnvalue);
  }

}

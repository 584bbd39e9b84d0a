/*
 * Ordered list of namespace components: each setNameSpace call appends one, and getNameSpace
 * returns the live list.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Vector;

public class CimLocalNameSpacePath{

  private Vector namespace=new Vector();


  public void setNameSpace(CimNameSpace space){
    namespace.addElement(space);
  }

  public Vector getNameSpace(){
    return(namespace);
  }

}

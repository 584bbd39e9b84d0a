/*
 * Holds a method call message: a method name, an instance path or class path, and parameter values
 * keyed by each value's own name.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Enumeration;
import java.util.Hashtable;

public class MessageMethodCall  {


   private String				name				= null;
   private CimLocalInstancePath ins_path 			= null;
   private CimLocalClassPath	cls_path			= null;  
   private Hashtable			paramvalue			= new Hashtable();


   public void setName( String name ) {
      this.name = name;
   }
   public String getName() {
      return name;
   }

   public void setLocalInstancePath( CimLocalInstancePath ins_path ) {
      this.ins_path = ins_path;
   }
   public CimLocalInstancePath getLocalInstancePath() {
      return ins_path;
   }

   public void setLocalClassPath( CimLocalClassPath cls_path ) {
      this.cls_path = cls_path;
   }
   public CimLocalClassPath getLocalClassPath() {
      return cls_path;
   }

   /**
    * The key is paramvalue_obj.getName(), so a second value with the same name replaces the first,
    * and a null name makes the Hashtable throw NullPointerException.
    */
   public void setParamValue( MessageParamValue paramvalue_obj ) {
      paramvalue.put( paramvalue_obj.getName(), paramvalue_obj );
   }
   public MessageParamValue getParamValue( final String paramname ) {
      return (MessageParamValue) paramvalue.get( paramname );
   }
   /**
    * Values come back in hash table order, not in the order they were set.
    */
   public Enumeration getParamValues() {
      return paramvalue.elements();
   }

}

/*
 * Holds a method response message: a method name, an optional error, an untyped return value, and
 * output parameter values keyed by each value's own name.
 */
package com.ibm.sysmgt.cim.client;

import java.util.Enumeration;
import java.util.Hashtable;

public class MessageMethodResponse {


   private String				name				= null;
   private MessageError			error				= null;
   private Object				return_value		= null;
   private Hashtable			paramvalue			= new Hashtable();


   public void setName( String name ) {
      this.name = name;
   }
   public String getName() {
      return name;
   }

   public void setError( MessageError error ) {
      this.error = error;
   }
   public MessageError getError() {
      return error;
   }

   public void setReturnValue( Object return_value ) {
      this.return_value = return_value;
   }
   public Object getReturnValue() {
      return return_value;
   }

   /**
    * The key is paramvalue_obj.getName(), so a repeated name replaces the earlier value, and a
    * null name makes the Hashtable throw NullPointerException.
    */
   public void setParamValue( MessageParamValue paramvalue_obj ) {
      paramvalue.put( paramvalue_obj.getName(), paramvalue_obj );
   }
   public MessageParamValue getParamValue( final String paramname ) {
      return (MessageParamValue) paramvalue.get( paramname );
   }
   /**
    * Enumeration order follows the hash table, not insertion order.
    */
   public Enumeration getParamValues() {
      return paramvalue.elements();
   }

}

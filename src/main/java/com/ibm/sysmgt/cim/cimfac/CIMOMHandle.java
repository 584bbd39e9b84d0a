/*
 * Declares the operations a CIM server offers to a client. Each is addressed by a CIMObjectPath
 * that names a class or an instance, and each reports failure as a CIMException. Single objects
 * come back directly and sets come back as an Enumeration. invokeMethod is the only call that also
 * returns results through one of its arguments.
 */
package com.ibm.sysmgt.cim.cimfac;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The operations of a CIM server as a client calls them: CIMClient speaks them to a server in
 * CIM-XML, and XML2CIM calls them on its WMI client.
 */
public interface CIMOMHandle {

   /**
    * The short form. CIMClient fills it in with qualifiers included, class origin left out and no
    * property list.
    */
   public CIMClass getClass(CIMObjectPath path, boolean localOnly) throws CIMException;

   public CIMClass getClass(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
                            boolean includeClassOrigin, String[] propertyList) throws CIMException;

   public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
                                  boolean includeClassOrigin, String[] propertyList) throws CIMException;

   public void deleteClass(CIMObjectPath path) throws CIMException;

   public void deleteInstance(CIMObjectPath path) throws CIMException;

   public void createClass(CIMObjectPath path, CIMClass cimClass) throws CIMException;

   /**
    * Returns the path the server assigns to the new instance.
    */
   public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance) throws CIMException;

   public void setInstance(CIMObjectPath path, CIMInstance instance) throws CIMException;

   public Enumeration enumerateClasses(CIMObjectPath path, boolean deep, boolean localOnly,
                                       boolean includeQualifiers, boolean includeClassOrigin) throws CIMException;

   public Enumeration enumerateClassNames(CIMObjectPath path, boolean deep) throws CIMException;

   public Enumeration enumerateInstances(CIMObjectPath path, boolean localOnly, boolean deep,
                                         boolean includeQualifiers, boolean includeClassOrigin,
                                         String[] propertyList) throws CIMException;

   public Enumeration enumerateInstanceNames(CIMObjectPath path) throws CIMException;

   public Enumeration execQuery(CIMObjectPath path, String query, int queryLanguage) throws CIMException;

   public CIMValue getProperty(CIMObjectPath path, String propertyName) throws CIMException;

   /**
    * The method's OUT parameter values are added to outValues, which the caller supplies. The
    * CIMValue returned is the method's own return value.
    */
   public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector inValues, Vector outValues)
      throws CIMException;
}

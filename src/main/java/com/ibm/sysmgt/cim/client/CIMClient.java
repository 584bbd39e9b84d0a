/*
 * Turns each CIMOMHandle call into one CIM-XML request and turns the parsed reply into CIM
 * objects. Every intrinsic operation goes through intrinsic, which frames the parameter elements
 * into a simple request with a fresh message ID and the connection's namespace, then sends it with
 * sendAndWait. It either throws the ERROR as a CIMException or returns the IRETURNVALUE children.
 * invokeMethod builds an extrinsic call instead. The static generateCIM* methods map the parsed
 * Cim* model back to CIM objects, and the generateXML* methods write CIM objects as CIM-XML.
 * getProperty and invokeMethod first fetch the target's class to learn types the reply does not
 * carry.
 */
package com.ibm.sysmgt.cim.client;

import com.ibm.sysmgt.cim.cimfac.CIMOMHandle;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMMethod;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMParameter;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;

import java.math.BigInteger;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The CIM-XML client: each CIMOMHandle operation is one request to the CIM server named by the
 * CIMNameSpace's host, in the namespace of that CIMNameSpace. The static conversions turn the
 * parsed Cim* model into CIM objects and CIM objects into CIM-XML, for this client and XML2CIM.
 */
public class CIMClient extends ClientConnection implements CIMOMHandle
{
   /**
    * The namespace string of the CIMNameSpace given at construction. It is assigned only in the
    * constructor and is used for every request and for each LOCALNAMESPACEPATH this client writes.
    */
   private String nameSpace;

   /**
    * Shared by every client in the process, so message IDs keep rising across connections. Only
    * nextMessageID touches it, and it does so under the class lock.
    */
   private static int messageCount = 0;

   public CIMClient(CIMNameSpace ns, Principal principal, Object cred, int protoFlags)
     throws CIMException
   {
      // Java requires the superclass to receive the namespace, principal, credential and protocol
      // flags first. Only the namespace string is kept here.
      super(ns, principal, cred, protoFlags);
      nameSpace = ns.getNameSpace();
   }

   /**
    * PegClientTest's usage names this class as the program.
    */
   public static void main(String[] args) throws Exception
   {
      PegClientTest.main(args);
   }

   /**
    * Increments before reading, so the first ID is "1". The method is synchronized, so two threads
    * never get the same ID.
    */
   private static synchronized String nextMessageID()
   {
      return Integer.toString(++messageCount);
   }

   public CIMClass getClass(CIMObjectPath path, boolean localOnly) throws CIMException
   {
      // With a null property list, propertyList returns null and the PropertyList parameter is
      // left out of the request.
      return getClass(path, localOnly, true, false, null);
   }

   public CIMClass getClass(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
                            boolean includeClassOrigin, String[] propertyList) throws CIMException
   {
      // The parameters are built in order as IPARAMVALUE strings. An absent property list is
      // passed as a null entry in the array.
      Vector rv = intrinsic("GetClass", new String[] {
         className(path), flag("LocalOnly", localOnly), flag("IncludeQualifiers", includeQualifiers),
         flag("IncludeClassOrigin", includeClassOrigin), propertyList(propertyList) });
      // GetClass answers with a single CLASS, so only the first IRETURNVALUE child is read, as a
      // CimClass.
      return generateCIMClass((CimClass) rv.elementAt(0));
   }

   public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
                                  boolean includeClassOrigin, String[] propertyList) throws CIMException
   {
      // The instance is named by an INSTANCENAME built from the path's keys, with references in it
      // written with the connection's LOCALNAMESPACEPATH.
      Vector rv = intrinsic("GetInstance", new String[] {
         instanceName(path), flag("LocalOnly", localOnly), flag("IncludeQualifiers", includeQualifiers),
         flag("IncludeClassOrigin", includeClassOrigin), propertyList(propertyList) });
      return generateCIMInstance((CimInstance) rv.elementAt(0));
   }

   public void deleteClass(CIMObjectPath path) throws CIMException
   {
      // Only the object name of the path is sent; its keys and namespace are not written.
      intrinsic("DeleteClass", new String[] { className(path) });
   }

   public void deleteInstance(CIMObjectPath path) throws CIMException
   {
      intrinsic("DeleteInstance", new String[] { instanceName(path) });
   }

   public void createClass(CIMObjectPath path, CIMClass cimClass) throws CIMException
   {
      // The class is sent whole as a CLASS element under NewClass. Any references in its values
      // are written with the connection's LOCALNAMESPACEPATH.
      intrinsic("CreateClass", new String[] {
         xmlGeneration.formatIParamValueElement("NewClass", generateXMLClass(cimClass, localNameSpacePath())) });
   }

   public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance) throws CIMException
   {
      Vector rv = intrinsic("CreateInstance", new String[] {
         xmlGeneration.formatIParamValueElement("NewInstance", generateXMLInstance(instance, localNameSpacePath())) });
      // The server answers with the new instance's INSTANCENAME. It is turned into a CIMObjectPath
      // with typed keys but no namespace.
      return generateCIMObjectPath((CimInstanceName) rv.elementAt(0));
   }

   public void setInstance(CIMObjectPath path, CIMInstance instance) throws CIMException
   {
      // The namespace path is formatted once and shared by both halves of the VALUE.NAMEDINSTANCE.
      // The INSTANCENAME comes from the path's keys and the INSTANCE carries the new property
      // values.
      String ns = localNameSpacePath();
      intrinsic("ModifyInstance", new String[] {
         xmlGeneration.formatIParamValueElement("ModifiedInstance", "<VALUE.NAMEDINSTANCE>"
            + generateXMLInstanceName(path, ns) + generateXMLInstance(instance, ns) + "</VALUE.NAMEDINSTANCE>") });
   }

   public Enumeration enumerateClasses(CIMObjectPath path, boolean deep, boolean localOnly,
                                       boolean includeQualifiers, boolean includeClassOrigin) throws CIMException
   {
      // When the path has no object name, the ClassName entry is null instead of a CLASSNAME
      // element.
      Vector rv = intrinsic("EnumerateClasses", new String[] {
         path.getObjectName() == null ? null : className(path), flag("DeepInheritance", deep),
         flag("LocalOnly", localOnly), flag("IncludeQualifiers", includeQualifiers),
         flag("IncludeClassOrigin", includeClassOrigin) });
      // Each CLASS child is converted in reply order. An empty reply gives an empty enumeration,
      // because intrinsic never returns null.
      Vector result = new Vector();
      for (int i = 0; i < rv.size(); i++)
         result.addElement(generateCIMClass((CimClass) rv.elementAt(i)));
      return result.elements();
   }

   public Enumeration enumerateClassNames(CIMObjectPath path, boolean deep) throws CIMException
   {
      Vector rv = intrinsic("EnumerateClassNames", new String[] {
         path.getObjectName() == null ? null : className(path), flag("DeepInheritance", deep) });
      Vector result = new Vector();
      for (int i = 0; i < rv.size(); i++)
         result.addElement(new CIMObjectPath(((CimClassName) rv.elementAt(i)).getName()));
      return result.elements();
   }

   public Enumeration enumerateInstances(CIMObjectPath path, boolean localOnly, boolean deep,
                                         boolean includeQualifiers, boolean includeClassOrigin,
                                         String[] propertyList) throws CIMException
   {
      Vector rv = intrinsic("EnumerateInstances", new String[] {
         className(path), flag("LocalOnly", localOnly), flag("DeepInheritance", deep),
         flag("IncludeQualifiers", includeQualifiers), flag("IncludeClassOrigin", includeClassOrigin),
         propertyList(propertyList) });
      Vector result = new Vector();
      // Each reply child is a VALUE.NAMEDINSTANCE. Only its INSTANCE part is converted, so the
      // instance names the server sent are not kept.
      for (int i = 0; i < rv.size(); i++)
         result.addElement(generateCIMInstance(((CimValueNamedInstance) rv.elementAt(i)).getInstance()));
      return result.elements();
   }

   public Enumeration enumerateInstanceNames(CIMObjectPath path) throws CIMException
   {
      // The names come back as INSTANCENAME elements and are converted to paths with typed keys.
      Vector rv = intrinsic("EnumerateInstanceNames", new String[] { className(path) });
      Vector result = new Vector();
      for (int i = 0; i < rv.size(); i++)
         result.addElement(generateCIMObjectPath((CimInstanceName) rv.elementAt(i)));
      return result.elements();
   }

   public Enumeration execQuery(CIMObjectPath path, String query, int queryLanguage) throws CIMException
   {
      Vector rv = intrinsic("ExecQuery", new String[] {
         xmlGeneration.formatIParamValueElement("QueryLanguage", xmlGeneration.formatStringValue("WQL")),
         xmlGeneration.formatIParamValueElement("Query", xmlGeneration.formatStringValue(query)) });
      Vector result = new Vector();
      // Each reply child is read as a VALUE.OBJECT, and the instance it holds is converted.
      for (int i = 0; i < rv.size(); i++)
         result.addElement(generateCIMInstance(((CimValueObject) rv.elementAt(i)).getInstance()));
      return result.elements();
   }

   /**
    * The answer carries no type, so the property's type is read from its class.
    */
   public CIMValue getProperty(CIMObjectPath path, String propertyName) throws CIMException
   {
      Vector rv = intrinsic("GetProperty", new String[] {
         instanceName(path),
         xmlGeneration.formatIParamValueElement("PropertyName", xmlGeneration.formatStringValue(propertyName)) });
      // An empty reply yields null rather than a CIMValue holding a typed null.
      if (rv.size() == 0)
         return null;
      // Costs a second round trip: a GetClass on the path's class name only, without keys, reads
      // the declared type. For example, a uint32 property turns the reply text "42" into a Long
      // 42.
      CIMDataType type = getClass(new CIMObjectPath(path.getObjectName()), false).getProperty(propertyName).getType();
      return generateCIMValue(type.getType(), type.isArrayType(), rv.elementAt(0));
   }

   /**
    * Sends inValues as the method's IN parameters in declaration order, and returns its OUT
    * parameters in outValues in the same order, typed by the method's declaration.
    */
   public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector inValues, Vector outValues)
     throws CIMException
   {
      // The class is fetched first because the method's declaration says which parameters are IN
      // or OUT and gives their types. An unknown method name fails before any request is sent.
      CIMMethod method = getClass(new CIMObjectPath(path.getObjectName()), false).getMethod(methodName);
      if (method == null)
         throw new CIMException("CIM_ERR_METHOD_NOT_FOUND", methodName);
      String ns = localNameSpacePath();
      Vector decls = method.getParameters();
      Vector params = new Vector();
      // params.size() is the index into inValues, so IN parameters take values by their position
      // among the IN ones. With declarations a IN, b OUT, c IN and two inValues, a gets
      // inValues[0] and c gets inValues[1]. Declared IN parameters beyond inValues.size() are left
      // out of the request.
      for (int i = 0; i < decls.size(); i++)
      {
         CIMParameter p = (CIMParameter) decls.elementAt(i);
         if (p.isQualifierTrue("IN") && params.size() < inValues.size())
            params.addElement(xmlGeneration.formatParamValueElement(p.getName(),
                                 generateXMLValue((CIMValue) inValues.elementAt(params.size()), ns)));
      }
      // The target is the path written by localPath, so a path without keys calls the method on
      // the class and a keyed path calls it on the instance.
      String xml = xmlGeneration.formatMessageSimpleReqMethodCallElement(nextMessageID(), methodName, localPath(path, ns),
                                                                        (String[]) params.toArray(new String[0]));
      MessageMethodResponse rsp = (MessageMethodResponse) sendAndWait(methodName, nameSpace, xml).elementAt(0);
      // A server ERROR is thrown before any OUT value is added, so outValues is left unchanged on
      // failure.
      if (rsp.getError() != null)
         throw error(rsp.getError());
      // OUT values are appended in declaration order, one per OUT parameter. A parameter missing
      // from the reply still takes its slot as a typed null, so positions stay aligned with the
      // declarations.
      for (int i = 0; i < decls.size(); i++)
      {
         CIMParameter p = (CIMParameter) decls.elementAt(i);
         if (p.isQualifierTrue("OUT"))
         {
            MessageParamValue pv = rsp.getParamValue(p.getName());
            outValues.addElement(generateCIMValue(p.getType().getType(), p.getType().isArrayType(),
                                                  pv == null ? null : pv.getValue()));
         }
      }
      // The return value is typed by the method's declared type and is never treated as an array.
      return generateCIMValue(method.getType().getType(), false, rsp.getReturnValue());
   }

   /**
    * One intrinsic method call; the IRETURNVALUE's children, or a CIMException for an ERROR.
    */
   private Vector intrinsic(String methodName, String[] paramValues) throws CIMException
   {
      // Every intrinsic call gets a new message ID and is addressed to the connection's namespace.
      String xml = xmlGeneration.formatMessageSimpleReqIMethodCallElement(nextMessageID(), methodName,
                                                                         localNameSpacePath(), paramValues);
      // Only the first response in the returned Vector is read, and it is cast to the intrinsic
      // response type.
      MessageIMethodResponse rsp = (MessageIMethodResponse) sendAndWait(methodName, nameSpace, xml).elementAt(0);
      if (rsp.getError() != null)
         throw error(rsp.getError());
      // A response with no IRETURNVALUE becomes an empty Vector, so callers can loop over the
      // result without a null check.
      return rsp.getIReturnValue() == null ? new Vector() : rsp.getIReturnValue();
   }

   private static CIMException error(MessageError error)
   {
      // The numeric CIM-XML error code is mapped back to the CIMException ID string, with the
      // server's description kept as the detail.
      return new CIMException(CIMException.getIDForXmlCode(error.getCode()), error.getDescription());
   }

   private String localNameSpacePath()
   {
      return xmlGeneration.formatNameSpaceString(nameSpace);
   }

   private static String className(CIMObjectPath path)
   {
      // Only the object name is written; the path's namespace and keys are not.
      return xmlGeneration.formatIParamValueElement("ClassName",
                                                    "<CLASSNAME NAME=\"" + path.getObjectName() + "\"/>");
   }

   private String instanceName(CIMObjectPath path)
   {
      // Not static because the INSTANCENAME needs this connection's namespace for any reference
      // keys.
      return xmlGeneration.formatIParamValueElement("InstanceName",
                                                    generateXMLInstanceName(path, localNameSpacePath()));
   }

   private static String flag(String name, boolean value)
   {
      return xmlGeneration.formatIParamValueElement(name, xmlGeneration.formatBooleanValue(value));
   }

   private static String propertyList(String[] propertyList)
   {
      // A null list returns null and leaves the parameter out. An empty array still sends an empty
      // VALUE.ARRAY, which is not the same request as sending no list.
      if (propertyList == null)
         return null;
      StringBuffer sb = new StringBuffer("<VALUE.ARRAY>");
      for (int i = 0; i < propertyList.length; i++)
         sb.append(xmlGeneration.formatStringValue(propertyList[i]));
      return xmlGeneration.formatIParamValueElement("PropertyList", sb.append("</VALUE.ARRAY>").toString());
   }

   /**
    * LOCALINSTANCEPATH when the path has keys, LOCALCLASSPATH otherwise.
    */
   private static String localPath(CIMObjectPath path, String ns)
   {
      return path.getKeys().isEmpty()
         ? "<LOCALCLASSPATH>" + ns + "<CLASSNAME NAME=\"" + path.getObjectName() + "\"/></LOCALCLASSPATH>"
         : "<LOCALINSTANCEPATH>" + ns + generateXMLInstanceName(path, ns) + "</LOCALINSTANCEPATH>";
   }

   //========================CIM-XML model to CIM objects==============================//

   public static CIMObjectPath generateCIMObjectPath(CimLocalInstancePath path)
   {
      // The keys come from the INSTANCENAME. The namespace is set afterwards from the
      // LOCALNAMESPACEPATH, with its parts joined by slashes.
      CIMObjectPath result = generateCIMObjectPath(path.getInstanceName());
      result.setNameSpace(nameSpaceString(path.getLocalNameSpacePath()));
      return result;
   }

   public static CIMObjectPath generateCIMObjectPath(CimLocalClassPath path)
   {
      CIMObjectPath result = new CIMObjectPath(path.getClassName().getName());
      result.setNameSpace(nameSpaceString(path.getLocalNameSpacePath()));
      return result;
   }

   /**
    * The class name and the keys of each KEYBINDING: a KEYVALUE typed by its VALUETYPE (string,
    * boolean, or numeric as sint64 or real64), or a reference.
    */
   public static CIMObjectPath generateCIMObjectPath(CimInstanceName name)
   {
      CIMObjectPath result = new CIMObjectPath(name.getClassName());
      Vector bindings = name.getKeyBinding();
      for (int i = 0; i < bindings.size(); i++)
      {
         CimKeyBinding binding = (CimKeyBinding) bindings.elementAt(i);
         CimKeyValue kv = binding.getKeyValue();
         // A KEYBINDING without a KEYVALUE holds a VALUE.REFERENCE, which is added as a
         // reference-typed key.
         if (kv == null)
         {
            result.addKey(binding.getName(), generateCIMValue(CIMDataType.REFERENCE, false, binding.getReference()));
            continue;
         }
         String text = kv.getValue();
         int type = CIMDataType.STRING;
         // VALUETYPE picks the type: numeric text containing a dot, e or E becomes real64, so
         // "3.5" and "1E3" are real64 while "42" and "-7" are sint64. Any other VALUETYPE,
         // including none, stays string.
         if ("boolean".equals(kv.getValueType()))
            type = CIMDataType.BOOLEAN;
         else if ("numeric".equals(kv.getValueType()))
            type = (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0)
               ? CIMDataType.REAL64 : CIMDataType.SINT64;
         result.addKey(binding.getName(), generateCIMValue(type, false, text));
      }
      return result;
   }

   /**
    * A reference in any of its six forms; a namespace only where the reference holds one.
    */
   static CIMObjectPath generateCIMObjectPath(CimValueReference ref)
   {
      // The local forms are tested first and set their namespace from the local path. A bare
      // INSTANCENAME or CLASSNAME has no namespace. The last two forms carry a full namespace
      // path, of which only the local part is kept, so the host is not recorded.
      if (ref.getLocalInstancePath() != null)
         return generateCIMObjectPath(ref.getLocalInstancePath());
      if (ref.getLocalClassPath() != null)
         return generateCIMObjectPath(ref.getLocalClassPath());
      if (ref.getInstanceName() != null)
         return generateCIMObjectPath(ref.getInstanceName());
      if (ref.getClassName() != null)
         return new CIMObjectPath(ref.getClassName().getName());
      CIMObjectPath result;
      CimNameSpacePath nsPath;
      if (ref.getInstancePath() != null)
      {
         result = generateCIMObjectPath(ref.getInstancePath().getInstanceName());
         nsPath = ref.getInstancePath().getNameSpacePath();
      }
      else
      {
         result = new CIMObjectPath(ref.getClassPath().getClassName().getName());
         nsPath = ref.getClassPath().getNameSpacePath();
      }
      result.setNameSpace(nameSpaceString(nsPath.getLocalNameSpacePath()));
      return result;
   }

   private static String nameSpaceString(CimLocalNameSpacePath path)
   {
      // Without a LOCALNAMESPACEPATH the namespace is null. Otherwise the NAMESPACE names are
      // joined with slashes, so root and cimv2 give "root/cimv2".
      if (path == null)
         return null;
      StringBuffer sb = new StringBuffer();
      Vector names = path.getNameSpace();
      for (int i = 0; i < names.size(); i++)
         sb.append(i == 0 ? "" : "/").append(((CimNameSpace) names.elementAt(i)).getName());
      return sb.toString();
   }

   /**
    * A typed value from a VALUE's String, a VALUE.ARRAY's Vector of Strings, a CimValueReference
    * or a VALUE.REFARRAY's Vector of them; a null value keeps its type.
    */
   public static CIMValue generateCIMValue(int type, boolean isArray, Object value)
   {
      // The modulo strips the array flag, and the flag is added back only when isArray is set.
      // Callers may therefore pass either the scalar or the array type code: base and base + ARRAY
      // both reduce to base.
      int base = type % CIMDataType.ARRAY;
      CIMDataType dataType = new CIMDataType(isArray ? base + CIMDataType.ARRAY : base);
      // Anything that is not a Vector is treated as a scalar. This includes null, which becomes a
      // CIMValue with a null value but the requested type.
      if (!(value instanceof Vector))
         return new CIMValue(scalar(base, value), dataType);
      Vector values = (Vector) value;
      Vector result = new Vector();
      for (int i = 0; i < values.size(); i++)
         result.addElement(scalar(base, values.elementAt(i)));
      return new CIMValue(result, dataType);
   }

   /**
    * Converts one VALUE text, or one reference, into the Java object for the base type.
    */
   private static Object scalar(int type, Object value)
   {
      if (value == null)
         return null;
      if (value instanceof CimValueReference)
         return generateCIMObjectPath((CimValueReference) value);
      String s = (String) value;
      switch (type)
      {
         // uint64 becomes a BigInteger because its range exceeds a long. Text is trimmed before
         // every numeric or boolean parse, and malformed numbers throw NumberFormatException out
         // of the call.
         case CIMDataType.UINT64:
            return new BigInteger(s.trim());
         case CIMDataType.UINT8:
         case CIMDataType.SINT8:
         case CIMDataType.UINT16:
         case CIMDataType.SINT16:
         case CIMDataType.UINT32:
         case CIMDataType.SINT32:
         case CIMDataType.SINT64:
            // Every other integer type, signed or unsigned up to sint64, is held as a Long.
            return Long.valueOf(s.trim());
         case CIMDataType.REAL32:
            return Float.valueOf(s.trim());
         case CIMDataType.REAL64:
            return Double.valueOf(s.trim());
         case CIMDataType.BOOLEAN:
            // Any text other than "true", in any case, gives false.
            return Boolean.valueOf(s.trim());
         case CIMDataType.CHAR16:
            // char16 takes the first character as it stands, without trimming. Types not listed,
            // such as string and datetime, keep their text.
            return new Character(s.charAt(0));
         default:
            return s;
      }
   }

   private static void addQualifiers(CIMElement element, Enumeration qualifiers)
   {
      while (qualifiers.hasMoreElements())
      {
         CimQualifier q = (CimQualifier) qualifiers.nextElement();
         // A qualifier's TYPE is read as a scalar type, and arrayness comes from the value itself:
         // a Vector value makes an array qualifier.
         CIMDataType t = CIMDataType.getDataType(q.getType(), false);
         element.addQualifier(new CIMQualifier(q.getName(),
                                               generateCIMValue(t.getType(), q.getValue() instanceof Vector, q.getValue())));
      }
   }

   private static CIMProperty generateCIMProperty(CimProperty p)
   {
      CIMDataType t;
      // A reference property has no TYPE attribute, so its type is fixed to reference. Other
      // properties read TYPE, and count as arrays when they came from a PROPERTY.ARRAY.
      if (p instanceof CimPropertyReference)
         t = new CIMDataType(CIMDataType.REFERENCE);
      else
         t = CIMDataType.getDataType(p.getType(), p instanceof CimPropertyArray);
      CIMProperty result = new CIMProperty(p.getName(), t, generateCIMValue(t.getType(), t.isArrayType(), p.getValue()));
      addQualifiers(result, p.getQualifiers());
      return result;
   }

   public static CIMClass generateCIMClass(CimClass c)
   {
      // Parameters are added with only a type and qualifiers, since a class declaration carries no
      // parameter values.
      CIMClass result = new CIMClass(c.getName(), c.getSuperClass());
      addQualifiers(result, c.getQualifiers());
      for (Enumeration e = c.getProperties(); e.hasMoreElements(); )
         result.addProperty(generateCIMProperty((CimProperty) e.nextElement()));
      for (Enumeration e = c.getMethods(); e.hasMoreElements(); )
      {
         CimMethod m = (CimMethod) e.nextElement();
         CIMMethod method = new CIMMethod(m.getName(), CIMDataType.getDataType(m.getType(), false));
         addQualifiers(method, m.getQualifiers());
         // The parameters keep their Vector order, which invokeMethod relies on to pair IN and OUT
         // values by position.
         Vector params = m.getParameters();
         for (int i = 0; i < params.size(); i++)
         {
            CimParameter p = (CimParameter) params.elementAt(i);
            boolean isArray = p instanceof CimParameterArray || p instanceof CimParameterRefArray;
            // A reference parameter gets the reference type, plus ARRAY for the array form. Any
            // other parameter takes its TYPE text together with the array flag.
            CIMDataType t = p instanceof CimParameterReference
               ? new CIMDataType(isArray ? CIMDataType.REFERENCE + CIMDataType.ARRAY : CIMDataType.REFERENCE)
               : CIMDataType.getDataType(p.getType(), isArray);
            CIMParameter param = new CIMParameter(p.getName(), t);
            addQualifiers(param, p.getQualifiers());
            method.addParameter(param);
         }
         result.addMethod(method);
      }
      return result;
   }

   public static CIMInstance generateCIMInstance(CimInstance i)
   {
      // Only the class name, qualifiers and properties are carried over; no path or keys are set
      // on the instance here.
      CIMInstance result = new CIMInstance(i.getClassName());
      addQualifiers(result, i.getQualifiers());
      for (Enumeration e = i.getProperties(); e.hasMoreElements(); )
         result.addProperty(generateCIMProperty((CimProperty) e.nextElement()));
      return result;
   }

   //========================CIM objects to CIM-XML====================================//

   /**
    * VALUE, VALUE.ARRAY, VALUE.REFERENCE or VALUE.REFARRAY; nothing for a null value. ns is the
    * LOCALNAMESPACEPATH written into a reference.
    */
   public static String generateXMLValue(CIMValue value, String ns)
   {
      // Returns an empty string when there is no value, so a property with a null value is written
      // as an element with no VALUE child.
      if (value == null || value.getValue() == null)
         return "";
      return generateXMLValue(value.getValue(), ns);
   }

   private static String generateXMLValue(Object value, String ns)
   {
      // Order matters here: a path becomes a VALUE.REFERENCE and a Boolean gets boolean formatting
      // before the toString case. Every other scalar is written by toString, so a Long 42 becomes
      // the VALUE text 42.
      if (value instanceof CIMObjectPath)
         return "<VALUE.REFERENCE>" + localPath((CIMObjectPath) value, ns) + "</VALUE.REFERENCE>";
      if (value instanceof Boolean)
         return xmlGeneration.formatBooleanValue(((Boolean) value).booleanValue());
      if (!(value instanceof Vector))
         return xmlGeneration.formatStringValue(value.toString());
      Vector values = (Vector) value;
      // The element name is chosen from the first entry only: a leading CIMObjectPath makes
      // VALUE.REFARRAY, and an empty Vector gives an empty VALUE.ARRAY. Null entries become
      // VALUE.NULL so that positions are preserved.
      String element = (values.size() > 0 && values.elementAt(0) instanceof CIMObjectPath)
         ? "VALUE.REFARRAY" : "VALUE.ARRAY";
      StringBuffer sb = new StringBuffer("<").append(element).append(">");
      for (int i = 0; i < values.size(); i++)
      {
         if (values.elementAt(i) == null)
            sb.append("<VALUE.NULL/>");
         else
            sb.append(generateXMLValue(values.elementAt(i), ns));
      }
      return sb.append("</").append(element).append(">").toString();
   }

   private static String generateXMLQualifiers(CIMElement element, String ns)
   {
      StringBuffer sb = new StringBuffer();
      Vector qualifiers = element.getQualifiers();
      for (int i = 0; i < qualifiers.size(); i++)
      {
         CIMQualifier q = (CIMQualifier) qualifiers.elementAt(i);
         // A qualifier with no type is written with TYPE string.
         sb.append("<QUALIFIER NAME=\"").append(q.getName()).append("\" TYPE=\"")
           .append(q.getType() == null ? "string" : q.getType().toString()).append("\">")
           .append(generateXMLValue(q.getValue(), ns)).append("</QUALIFIER>\n");
      }
      return sb.toString();
   }

   private static String generateXMLProperties(Vector properties, String ns)
   {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < properties.size(); i++)
      {
         CIMProperty p = (CIMProperty) properties.elementAt(i);
         // A property with no type is written as a string property.
         CIMDataType t = p.getType() == null ? new CIMDataType(CIMDataType.STRING) : p.getType();
         String element;
         if (t.getType() == CIMDataType.REFERENCE)
            element = "PROPERTY.REFERENCE";
         else if (t.isArrayType())
            element = "PROPERTY.ARRAY";
         else
            element = "PROPERTY";
         sb.append("<").append(element).append(" NAME=\"").append(p.getName()).append("\"");
         // A PROPERTY.REFERENCE element gets no TYPE attribute.
         if (t.getType() != CIMDataType.REFERENCE)
            sb.append(" TYPE=\"").append(t).append("\"");
         sb.append(">\n").append(generateXMLQualifiers(p, ns)).append(generateXMLValue(p.getValue(), ns))
           .append("</").append(element).append(">\n");
      }
      return sb.toString();
   }

   public static String generateXMLClass(CIMClass c, String ns)
   {
      StringBuffer sb = new StringBuffer("<CLASS NAME=\"").append(c.getName()).append("\"");
      // SUPERCLASS is written only when the class has one.
      if (c.getSuperClass() != null)
         sb.append(" SUPERCLASS=\"").append(c.getSuperClass()).append("\"");
      sb.append(">\n").append(generateXMLQualifiers(c, ns)).append(generateXMLProperties(c.getProperties(), ns));
      Vector methods = c.getMethods();
      for (int i = 0; i < methods.size(); i++)
      {
         CIMMethod m = (CIMMethod) methods.elementAt(i);
         sb.append("<METHOD NAME=\"").append(m.getName()).append("\" TYPE=\"").append(m.getType()).append("\">\n")
           .append(generateXMLQualifiers(m, ns));
         Vector params = m.getParameters();
         for (int j = 0; j < params.size(); j++)
         {
            CIMParameter p = (CIMParameter) params.elementAt(j);
            // The modulo strips the array flag, so both scalar and array references are
            // recognized. Reference elements get no TYPE attribute.
            boolean isReference = p.getType().getType() % CIMDataType.ARRAY == CIMDataType.REFERENCE;
            String element;
            if (isReference && p.getType().isArrayType())
               element = "PARAMETER.REFARRAY";
            else if (isReference)
               element = "PARAMETER.REFERENCE";
            else if (p.getType().isArrayType())
               element = "PARAMETER.ARRAY";
            else
               element = "PARAMETER";
            sb.append("<").append(element).append(" NAME=\"").append(p.getName()).append("\"");
            if (!isReference)
               sb.append(" TYPE=\"").append(p.getType()).append("\"");
            // Parameters are written with their qualifiers only; a declaration carries no value.
            sb.append(">\n").append(generateXMLQualifiers(p, ns)).append("</").append(element).append(">\n");
         }
         sb.append("</METHOD>\n");
      }
      return sb.append("</CLASS>").toString();
   }

   public static String generateXMLInstance(CIMInstance i, String ns)
   {
      // The instance's name and keys are not part of INSTANCE, which is why setInstance sends an
      // INSTANCENAME alongside it.
      return "<INSTANCE CLASSNAME=\"" + i.getClassName() + "\">\n" + generateXMLQualifiers(i, ns)
         + generateXMLProperties(i.getProperties(), ns) + "</INSTANCE>";
   }

   /**
    * An INSTANCENAME with a KEYBINDING for each key: a KEYVALUE of VALUETYPE string, boolean or
    * numeric, or a VALUE.REFERENCE.
    */
   public static String generateXMLInstanceName(CIMObjectPath path, String ns)
   {
      StringBuffer sb = new StringBuffer("<INSTANCENAME CLASSNAME=\"").append(path.getObjectName()).append("\">");
      Vector keys = path.getKeys();
      for (int i = 0; i < keys.size(); i++)
      {
         CIMProperty key = (CIMProperty) keys.elementAt(i);
         // A key with no CIMValue, or with a null content, gives the text "null" with VALUETYPE
         // string, through String.valueOf.
         Object value = key.getValue() == null ? null : key.getValue().getValue();
         sb.append("<KEYBINDING NAME=\"").append(key.getName()).append("\">");
         // Reference keys are written as a VALUE.REFERENCE inside the KEYBINDING, without a
         // KEYVALUE, which is the form generateCIMObjectPath reads back as a reference.
         if (value instanceof CIMObjectPath)
            sb.append(generateXMLValue(value, ns));
         else
         {
            String valueType = "string";
            // The text is XML-escaped. Booleans are then rewritten as TRUE or FALSE, while numbers
            // keep their toString, so a Long 7 becomes numeric 7. Characters and all other values
            // stay as string.
            String text = xmlGeneration.escape(String.valueOf(value));
            if (value instanceof Number)
               valueType = "numeric";
            else if (value instanceof Boolean)
            {
               valueType = "boolean";
               if (((Boolean) value).booleanValue())
                  text = "TRUE";
               else
                  text = "FALSE";
            }
            sb.append("<KEYVALUE VALUETYPE=\"").append(valueType).append("\">").append(text).append("</KEYVALUE>");
         }
         sb.append("</KEYBINDING>");
      }
      return sb.append("</INSTANCENAME>").toString();
   }
}

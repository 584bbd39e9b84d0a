/*
 * Feeds CIM-XML text to CimXml.performParse and walks the Message and Cim objects it builds, the
 * same tree that XML2CIM reads. One test parses a GetInstance request built with xmlGeneration's
 * formatters. Another parses a References response that mixes four object kinds, with paths nested
 * inside paths. A third gives an unbalanced document and expects a SAXException.
 */
package com.ibm.sysmgt.cim.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Vector;

import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * CimXml's parse of a request into the Message and Cim objects that XML2CIM reads.
 */
public class CimXmlTest {

   @Test public void parsesRequestIntoMessageObjects() throws Exception {
      // The request has three IPARAMVALUEs: an instance name with one string key, a boolean made
      // by formatBooleanValue, and a two-element property array. Each comes back as its own Cim
      // object or value.
      String xml = xmlGeneration.formatMessageSimpleReqIMethodCallElement("42", "GetInstance",
         xmlGeneration.formatNameSpaceString("root/cimv2"), new String[] {
            xmlGeneration.formatIParamValueElement("InstanceName", "<INSTANCENAME CLASSNAME=\"Test_Disk\">"
               + "<KEYBINDING NAME=\"DeviceID\"><KEYVALUE VALUETYPE=\"string\">C:</KEYVALUE></KEYBINDING>"
               + "</INSTANCENAME>"),
            xmlGeneration.formatIParamValueElement("LocalOnly", xmlGeneration.formatBooleanValue(false)),
            xmlGeneration.formatIParamValueElement("PropertyList",
               "<VALUE.ARRAY><VALUE>Size</VALUE><VALUE>Name</VALUE></VALUE.ARRAY>") });
      CimXml cimXml = new CimXml();
      cimXml.performParse(new StringReader(xml));
      assertEquals("42", cimXml.getMessageID());
      MessageIMethodCall call = (MessageIMethodCall) cimXml.getResult().elementAt(0);
      assertEquals("GetInstance", call.getName());
      // The namespace string root/cimv2 is split at the slash into two CimNameSpace entries, root
      // then cimv2.
      Vector ns = call.getLocalNameSpacePath().getNameSpace();
      assertEquals("root", ((CimNameSpace) ns.elementAt(0)).getName());
      assertEquals("cimv2", ((CimNameSpace) ns.elementAt(1)).getName());
      CimInstanceName name = (CimInstanceName) call.getIParamValue("InstanceName").getValue();
      assertEquals("Test_Disk", name.getClassName());
      CimKeyBinding key = (CimKeyBinding) name.getKeyBinding().elementAt(0);
      assertEquals("DeviceID", key.getName());
      assertEquals("string", key.getKeyValue().getValueType());
      assertEquals("C:", key.getKeyValue().getValue());
      // The boolean comes back as the upper-case text FALSE, not as a Boolean object.
      assertEquals("FALSE", call.getIParamValue("LocalOnly").getValue());
      // The PropertyList array is kept as a Vector of its two VALUE entries.
      assertEquals(2, ((Vector) call.getIParamValue("PropertyList").getValue()).size());
   }

   /**
    * Builds an INSTANCEPATH with the given host, namespace root and class, plus one key binding
    * named K whose body is inserted as given: either a KEYVALUE or a whole VALUE.REFERENCE.
    */
   private static String instancePath(String host, String className, String key) {
      return "<INSTANCEPATH><NAMESPACEPATH><HOST>" + host + "</HOST>" + xmlGeneration.formatNameSpaceString("root")
         + "</NAMESPACEPATH><INSTANCENAME CLASSNAME=\"" + className + "\"><KEYBINDING NAME=\"K\">" + key
         + "</KEYBINDING></INSTANCENAME></INSTANCEPATH>";
   }

   @Test public void parsesEachObjectOfAResponseWithItsOwnPaths() throws Exception {
      String disk = instancePath("inner", "Disk", "<KEYVALUE>C:</KEYVALUE>");
      // Disk's path, with host inner, is nested inside Link paths whose host is outer: as a
      // reference property of the first object and as a key of the second. The assertions below
      // check that each object keeps its own path and that the nested one keeps host inner.
      String xml = "<CIM><MESSAGE ID=\"7\"><SIMPLERSP><IMETHODRESPONSE NAME=\"References\"><IRETURNVALUE>"
         + "<VALUE.OBJECTWITHPATH>" + instancePath("outer", "Link", "<KEYVALUE>1</KEYVALUE>")
         + "<INSTANCE CLASSNAME=\"Link\"><PROPERTY.REFERENCE NAME=\"Ref\"><VALUE.REFERENCE>" + disk
         + "</VALUE.REFERENCE></PROPERTY.REFERENCE></INSTANCE></VALUE.OBJECTWITHPATH>"
         + "<OBJECTPATH>" + instancePath("outer", "Link", "<VALUE.REFERENCE>" + disk + "</VALUE.REFERENCE>") + "</OBJECTPATH>"
         + "<VALUE.NAMEDOBJECT><INSTANCENAME CLASSNAME=\"Disk\"/><INSTANCE CLASSNAME=\"Disk\"/></VALUE.NAMEDOBJECT>"
         + "<VALUE.OBJECTWITHLOCALPATH><LOCALINSTANCEPATH>" + xmlGeneration.formatNameSpaceString("root")
         + "<INSTANCENAME CLASSNAME=\"Disk\"/></LOCALINSTANCEPATH><INSTANCE CLASSNAME=\"Disk\"/></VALUE.OBJECTWITHLOCALPATH>"
         + "</IRETURNVALUE></IMETHODRESPONSE></SIMPLERSP></MESSAGE></CIM>";
      CimXml cimXml = new CimXml();
      cimXml.performParse(new StringReader(xml));
      Vector objects = ((MessageIMethodResponse) cimXml.getResult().elementAt(0)).getIReturnValue();
      // The four children of IRETURNVALUE give four objects, in document order.
      assertEquals(4, objects.size());

      CimValueObjectWithPath withPath = (CimValueObjectWithPath) objects.elementAt(0);
      assertEquals("Link", withPath.getCIMInstancePath().getInstanceName().getClassName());
      CimValueReference ref = (CimValueReference) withPath.getInstance().getProperty("Ref").getValue();
      assertEquals("Disk", ref.getInstancePath().getInstanceName().getClassName());

      CimInstancePath path = ((CimObjectPath) objects.elementAt(1)).getInstancePath();
      assertEquals("outer", path.getNameSpacePath().getHost());
      assertEquals("Link", path.getInstanceName().getClassName());
      CimKeyBinding key = (CimKeyBinding) path.getInstanceName().getKeyBinding().elementAt(0);
      // The outer path reports host outer while the reference inside its key reports host inner,
      // so the two paths are kept apart.
      assertEquals("inner", key.getReference().getInstancePath().getNameSpacePath().getHost());

      assertEquals("Disk", ((CimValueNamedObject) objects.elementAt(2)).getInstance().getClassName());
      assertEquals("Disk", ((CimValueObjectWithLocalPath) objects.elementAt(3)).getInstance().getClassName());
   }

   @Test public void malformedDocumentRaisesSAXException() throws Exception {
      try {
         // MESSAGE is never closed before CIM ends, so the document is not well formed.
         new CimXml().performParse(new StringReader("<CIM><MESSAGE></CIM>"));
         fail();
      } catch (SAXException e) {
         // expected
      }
   }
}

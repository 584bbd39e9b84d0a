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
      Vector ns = call.getLocalNameSpacePath().getNameSpace();
      assertEquals("root", ((CimNameSpace) ns.elementAt(0)).getName());
      assertEquals("cimv2", ((CimNameSpace) ns.elementAt(1)).getName());
      CimInstanceName name = (CimInstanceName) call.getIParamValue("InstanceName").getValue();
      assertEquals("Test_Disk", name.getClassName());
      CimKeyBinding key = (CimKeyBinding) name.getKeyBinding().elementAt(0);
      assertEquals("DeviceID", key.getName());
      assertEquals("string", key.getKeyValue().getValueType());
      assertEquals("C:", key.getKeyValue().getValue());
      assertEquals("FALSE", call.getIParamValue("LocalOnly").getValue());
      assertEquals(2, ((Vector) call.getIParamValue("PropertyList").getValue()).size());
   }

   @Test public void malformedDocumentRaisesSAXException() throws Exception {
      try {
         new CimXml().performParse(new StringReader("<CIM><MESSAGE></CIM>"));
         fail();
      } catch (SAXException e) {
         // expected
      }
   }
}

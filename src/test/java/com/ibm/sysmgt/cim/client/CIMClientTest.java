/*
 * Drives each CIMOMHandle operation of a CIMClient against a local TestServer, so every call
 * travels as CIM-XML over HTTP and is answered by XML2CIM and the repository behind it. Each test
 * first creates Test_Disk through the client from diskClass, builds any instances with createDisk,
 * and then checks what comes back after the round trip: names, qualifiers, types, key values and
 * error IDs. setUp points the repository property at a file under the per-test temporary folder,
 * and tearDown clears it again, so each test starts with its own repository file.
 */
package com.ibm.sysmgt.cim.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sysmgt.cim.xml2cim.TestServer;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMMethod;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMParameter;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;

import java.io.File;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each CIMOMHandle operation through the whole chain: CIMClient, CIM-XML over HTTP, XML2CIM and
 * the WMI stand-in behind it.
 */
public class CIMClientTest {
   @Rule public TemporaryFolder tmp = new TemporaryFolder();
   private TestServer server;
   private CIMClient client;

   /**
    * Sets the repository property before making the TestServer and the client; the file lies
    * inside the TemporaryFolder, which JUnit removes after each test. The client targets
    * root/cimv2 on the host the server reports.
    */
   @Before public void setUp() throws Exception {
      System.setProperty("com.ibm.sysmgt.cim.wmi.repository", new File(tmp.getRoot(), "repo.ser").getPath());
      server = new TestServer();
      client = new CIMClient(new CIMNameSpace(server.host(), "root/cimv2"), null, null, 16);
   }

   /**
    * Closes the server's listening socket and clears the property set in setUp, leaving no global
    * state behind for the next test.
    */
   @After public void tearDown() throws Exception {
      server.socket.close();
      System.clearProperty("com.ibm.sysmgt.cim.wmi.repository");
   }

   /**
    * A Boolean qualifier set to TRUE, the form used here for Key, IN and OUT.
    */
   static CIMQualifier flag(String name) {
      return new CIMQualifier(name, new CIMValue(Boolean.TRUE, new CIMDataType(CIMDataType.BOOLEAN)));
   }

   /**
    * Builds a class with one of each feature the round trip must keep: a string Description
    * qualifier, a string DeviceID marked Key, a uint64 Size, a string-array Labels, and a uint32
    * method Echo whose Text parameter is both IN and OUT while Extra is OUT only. A null
    * superClass makes a top-level class; passing Test_Disk makes a subclass, as
    * enumerateClassesAndNames does.
    */
   static CIMClass diskClass(String name, String superClass) {
      CIMClass c = new CIMClass(name, superClass);
      c.addQualifier(new CIMQualifier("Description", new CIMValue("a disk", new CIMDataType(CIMDataType.STRING))));
      CIMProperty id = new CIMProperty("DeviceID", new CIMDataType(CIMDataType.STRING), null);
      id.addQualifier(flag("Key"));
      c.addProperty(id);
      c.addProperty(new CIMProperty("Size", new CIMDataType(CIMDataType.UINT64), null));
      c.addProperty(new CIMProperty("Labels", new CIMDataType(CIMDataType.STRING + CIMDataType.ARRAY), null));
      CIMMethod m = new CIMMethod("Echo", new CIMDataType(CIMDataType.UINT32));
      CIMParameter text = new CIMParameter("Text", new CIMDataType(CIMDataType.STRING));
      text.addQualifier(flag("IN"));
      text.addQualifier(flag("OUT"));
      m.addParameter(text);
      CIMParameter extra = new CIMParameter("Extra", new CIMDataType(CIMDataType.SINT32));
      extra.addQualifier(flag("OUT"));
      m.addParameter(extra);
      c.addMethod(m);
      return c;
   }

   /**
    * Creates a Test_Disk instance keyed by id and returns the path the client hands back. The
    * second label holds '<' and '&', which XML requires to be escaped, so instancesRoundTrip can
    * check that it comes back unchanged.
    */
   private CIMObjectPath createDisk(String id, long size) throws CIMException {
      CIMInstance i = new CIMInstance("Test_Disk");
      i.addProperty(new CIMProperty("DeviceID", new CIMDataType(CIMDataType.STRING), new CIMValue(id)));
      i.addProperty(new CIMProperty("Size", new CIMDataType(CIMDataType.UINT64), new CIMValue(BigInteger.valueOf(size))));
      Vector labels = new Vector();
      labels.addElement("boot");
      labels.addElement("a<b&c");
      i.addProperty(new CIMProperty("Labels", new CIMDataType(CIMDataType.STRING + CIMDataType.ARRAY), new CIMValue(labels)));
      return client.createInstance(new CIMObjectPath("Test_Disk"), i);
   }

   /**
    * Drains an Enumeration into a Vector so results can be counted and indexed.
    */
   private static Vector list(Enumeration e) {
      Vector v = new Vector();
      while (e.hasMoreElements()) v.addElement(e.nextElement());
      return v;
   }

   @Test public void createGetAndDeleteClass() throws Exception {
      client.createClass(new CIMObjectPath("Test_Disk"), diskClass("Test_Disk", null));
      // The lower-case name here, and 'description' and 'echo' below, still find the class,
      // qualifier and method. These lookups are therefore expected to ignore case, while the
      // returned name keeps its declared case.
      CIMClass c = client.getClass(new CIMObjectPath("test_disk"), false);
      assertEquals("Test_Disk", c.getName());
      assertEquals("a disk", c.getQualifier("description").getValue().getValue());
      assertEquals(1, c.getKeys().size());
      assertEquals("DeviceID", ((CIMProperty) c.getKeys().elementAt(0)).getName());
      assertEquals(CIMDataType.UINT64, c.getProperty("Size").getType().getType());
      assertTrue(c.getProperty("Labels").getType().isArrayType());
      CIMMethod m = c.getMethod("echo");
      assertEquals(CIMDataType.UINT32, m.getType().getType());
      CIMParameter text = (CIMParameter) m.getParameters().elementAt(0);
      assertEquals("Text", text.getName());
      assertEquals(Boolean.TRUE, text.getQualifier("IN").getValue().getValue());
      assertEquals(Boolean.TRUE, text.getQualifier("OUT").getValue().getValue());
      CIMParameter extra = (CIMParameter) m.getParameters().elementAt(1);
      assertEquals(CIMDataType.SINT32, extra.getType().getType());
      // Extra was declared OUT only, so asking it for IN must give null rather than a FALSE
      // qualifier.
      assertNull(extra.getQualifier("IN"));

      // After deletion the same lookup must fail with the CIM_ERR_NOT_FOUND ID rather than return
      // an empty class.
      client.deleteClass(new CIMObjectPath("Test_Disk"));
      try {
         client.getClass(new CIMObjectPath("Test_Disk"), false);
         fail();
      } catch (CIMException e) {
         assertEquals("CIM_ERR_NOT_FOUND", e.getID());
      }
   }

   @Test public void enumerateClassesAndNames() throws Exception {
      client.createClass(new CIMObjectPath("Test_Disk"), diskClass("Test_Disk", null));
      client.createClass(new CIMObjectPath("Test_SSD"), diskClass("Test_SSD", "Test_Disk"));
      // With a null class name and the first flag false, only Test_Disk comes back, not its
      // subclass Test_SSD.
      Vector top = list(client.enumerateClasses(new CIMObjectPath(null), false, false, true, false));
      assertEquals(1, top.size());
      assertEquals("Test_Disk", ((CIMClass) top.elementAt(0)).getName());
      // From Test_Disk without deep listing, only the direct subclass Test_SSD is named; from the
      // root with deep listing, both classes are, giving 2.
      Vector sub = list(client.enumerateClassNames(new CIMObjectPath("Test_Disk"), false));
      assertEquals(1, sub.size());
      assertEquals("Test_SSD", ((CIMObjectPath) sub.elementAt(0)).getObjectName());
      Vector all = list(client.enumerateClassNames(new CIMObjectPath(null), true));
      assertEquals(2, all.size());
   }

   @Test public void instancesRoundTrip() throws Exception {
      client.createClass(new CIMObjectPath("Test_Disk"), diskClass("Test_Disk", null));
      // C: and D: differ only in key and Size, so the query below can tell them apart by Size.
      CIMObjectPath c = createDisk("C:", 500);
      createDisk("D:", 700);
      assertEquals("Test_Disk", c.getObjectName());
      assertEquals("C:", ((CIMProperty) c.getKeys().elementAt(0)).getValue().getValue());

      CIMInstance i = client.getInstance(c, false, true, false, null);
      assertEquals(new BigInteger("500"), i.getProperty("Size").getValue().getValue());
      Vector labels = (Vector) i.getProperty("Labels").getValue().getValue();
      // Index 1 is the label with '<' and '&'; it must come back as the same string, which shows
      // that both the escaping on the way out and the unescaping on the way in worked.
      assertEquals("a<b&c", labels.elementAt(1));
      // Only DeviceID carries the Key qualifier, so the instance has a single key-value pair.
      assertEquals(1, i.getKeyValuePairs().size());

      assertEquals(2, list(client.enumerateInstances(new CIMObjectPath("Test_Disk"), false, true, false, false, null)).size());
      Vector names = list(client.enumerateInstanceNames(new CIMObjectPath("Test_Disk")));
      assertEquals(2, names.size());
      // Names are expected in creation order, so the second one carries key D:.
      assertEquals("D:", ((CIMProperty) ((CIMObjectPath) names.elementAt(1)).getKeys().elementAt(0)).getValue().getValue());

      // Size is changed from 500 to 501 and written back with setInstance. getProperty then reads
      // the single value over the wire to show that the update was stored.
      i.setProperty("Size", new CIMValue(new BigInteger("501"), new CIMDataType(CIMDataType.UINT64)));
      client.setInstance(c, i);
      assertEquals(new BigInteger("501"), client.getProperty(c, "Size").getValue());

      // The WQL filter Size=700 matches only D:, since C: now holds 501.
      Vector found = list(client.execQuery(new CIMObjectPath("Test_Disk"), "SELECT * FROM Test_Disk WHERE Size=700", 0));
      assertEquals(1, found.size());
      assertEquals("D:", ((CIMInstance) found.elementAt(0)).getProperty("DeviceID").getValue().getValue());

      client.deleteInstance(c);
      try {
         client.getInstance(c, false, true, false, null);
         fail();
      } catch (CIMException e) {
         assertEquals("CIM_ERR_NOT_FOUND", e.getID());
      }
   }

   @Test public void invokeMethod() throws Exception {
      client.createClass(new CIMObjectPath("Test_Disk"), diskClass("Test_Disk", null));
      CIMObjectPath c = createDisk("C:", 500);
      Vector in = new Vector();
      in.addElement(new CIMValue("hello", new CIMDataType(CIMDataType.STRING)));
      Vector out = new Vector();
      // Echo is called on the C: instance with Text set to hello. The expected return is 1, and
      // the out Vector is filled with one value per OUT parameter in declared order, Text then
      // Extra.
      CIMValue rv = client.invokeMethod(c, "Echo", in, out);
      assertEquals(new Long(1), rv.getValue());
      assertEquals(2, out.size());
      assertEquals("hello", ((CIMValue) out.elementAt(0)).getValue());
      // Extra was never set, so its value is null, yet its type must still be a plain sint32 and
      // not an array.
      assertNull(((CIMValue) out.elementAt(1)).getValue());
      assertFalse(((CIMValue) out.elementAt(1)).getType().isArrayType());
      // On the class path with no arguments, the expected return is 0 rather than 1.
      rv = client.invokeMethod(new CIMObjectPath("Test_Disk"), "Echo", new Vector(), new Vector());
      assertEquals(new Long(0), rv.getValue());
      // a target whose key is a reference with keys of its own
      CIMObjectPath other = new CIMObjectPath("Test_None");
      other.addKey("DeviceID", new CIMValue("X:"));
      // Adds a second key to C:'s path whose value is a reference to Test_None with its own
      // DeviceID key, so the call's target carries nested keys; the result must still be 1.
      c.addKey("Other", new CIMValue(other, new CIMDataType(CIMDataType.REFERENCE)));
      assertEquals(new Long(1), client.invokeMethod(c, "Echo", in, new Vector()).getValue());
   }
}

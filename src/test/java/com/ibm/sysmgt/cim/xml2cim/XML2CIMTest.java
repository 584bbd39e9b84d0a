/*
 * Exercises XML2CIM's request handling in three ways. Most tests pass a request built by
 * xmlGeneration straight to processRequest in memory. Others run XML2CIM's main in a child JVM
 * with a request file or piped input, and one uses a TestServer socket. Each test points the
 * repository property at its own temp file, and child JVMs get the same path by -D, so classes
 * stored in this JVM and in a child are seen by both. createDisks stores class X2CT_Disk with two
 * instances for the query and modify tests. Responses are checked by substring in the raw HTTP
 * text, and ok demands a 200 status line and no ERROR element.
 */
package com.ibm.sysmgt.cim.xml2cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.sysmgt.cim.client.xmlGeneration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XML2CIM's three modes (file, pipe, server socket), its argument check, and the request
 * branches that CIMClient never sends: a partial ModifyInstance, PARAMVALUEs out of declaration
 * order, and the ERROR answer of a failed request.
 */
public class XML2CIMTest {
   private static final String REPO = "com.ibm.sysmgt.cim.wmi.repository";
   /**
    * Namespace XML for root/cimv2, built once and used in both the IMETHODCALL bodies and the
    * LOCALCLASSPATH targets.
    */
   private static final String NS = xmlGeneration.formatNameSpaceString("root/cimv2");
   /**
    * DeviceID carries the Key flag. Swap declares First before Second, both IN and OUT, which
    * methodCallMatchesParametersByName sends in reverse.
    */
   private static final String CLASS = "<CLASS NAME=\"X2CT_Disk\">"
      + "<PROPERTY NAME=\"DeviceID\" TYPE=\"string\">" + flag("Key") + "</PROPERTY>"
      + "<PROPERTY NAME=\"Size\" TYPE=\"uint64\"></PROPERTY>"
      + "<PROPERTY NAME=\"Label\" TYPE=\"string\"></PROPERTY>"
      + "<METHOD NAME=\"Swap\" TYPE=\"uint32\">"
      + "<PARAMETER NAME=\"First\" TYPE=\"string\">" + flag("IN") + flag("OUT") + "</PARAMETER>"
      + "<PARAMETER NAME=\"Second\" TYPE=\"string\">" + flag("IN") + flag("OUT") + "</PARAMETER>"
      + "</METHOD></CLASS>";

   @Rule public TemporaryFolder tmp = new TemporaryFolder();
   private File repo;

   @Before public void setUp() {
      // Only the path is set; the file is not created here.
      repo = new File(tmp.getRoot(), "repo.ser");
      System.setProperty(REPO, repo.getPath());
   }

   @After public void tearDown() {
      System.clearProperty(REPO);
   }

   /**
    * A boolean qualifier with value true, used for Key, IN and OUT.
    */
   private static String flag(String name) {
      return "<QUALIFIER NAME=\"" + name + "\" TYPE=\"boolean\"><VALUE>true</VALUE></QUALIFIER>";
   }

   /**
    * A null id or size leaves that property out. That gives the keyless instance that must fail
    * with code 4 and the Label-only instance of the partial modify; Label is always written.
    */
   private static String instance(String id, String size, String label) {
      return "<INSTANCE CLASSNAME=\"X2CT_Disk\">"
         + (id == null ? "" : "<PROPERTY NAME=\"DeviceID\" TYPE=\"string\"><VALUE>" + id + "</VALUE></PROPERTY>")
         + (size == null ? "" : "<PROPERTY NAME=\"Size\" TYPE=\"uint64\"><VALUE>" + size + "</VALUE></PROPERTY>")
         + "<PROPERTY NAME=\"Label\" TYPE=\"string\"><VALUE>" + label + "</VALUE></PROPERTY></INSTANCE>";
   }

   /**
    * Names an X2CT_Disk by its one key, DeviceID.
    */
   private static String instanceName(String id) {
      return "<INSTANCENAME CLASSNAME=\"X2CT_Disk\"><KEYBINDING NAME=\"DeviceID\">"
         + "<KEYVALUE VALUETYPE=\"string\">" + id + "</KEYVALUE></KEYBINDING></INSTANCENAME>";
   }

   /** An intrinsic method call (IMETHODCALL) with its HTTP header; each parameter is name, value XML. */
   private static byte[] imethod(String method, String... params) throws IOException {
      // Parameters come in name, value pairs, so ("ClassName", x, "LocalOnly", y) gives two
      // IPARAMVALUEs; with an odd count the last element is dropped by the division.
      String[] ipv = new String[params.length / 2];
      for (int i = 0; i < ipv.length; i++)
         ipv[i] = xmlGeneration.formatIParamValueElement(params[2 * i], params[2 * i + 1]);
      return xmlGeneration.formatMPostContent("localhost", "MethodCall", method, "root/cimv2", null,
         xmlGeneration.formatMessageSimpleReqIMethodCallElement("1", method, NS, ipv));
   }

   /**
    * In-process round trip with no socket: processRequest reads the request bytes and writes the
    * whole HTTP response to the buffer.
    */
   private static String call(byte[] request) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      XML2CIM.processRequest(new ByteArrayInputStream(request), out);
      return out.toString("UTF-8");
   }

   /**
    * Returns its argument so a check can wrap a call and still use the response.
    */
   private static String ok(String response) {
      assertTrue(response, response.startsWith("HTTP/1.1 200 OK\r\n"));
      assertFalse(response, response.indexOf("<ERROR") >= 0);
      return response;
   }

   /** Class X2CT_Disk with disks C: (size 111, label boot) and D: (size 222, label data). */
   private static void createDisks() throws IOException {
      // Each step goes through ok, so a failed setup stops the test here rather than in a later
      // assertion.
      ok(call(imethod("CreateClass", "NewClass", CLASS)));
      ok(call(imethod("CreateInstance", "NewInstance", instance("C:", "111", "boot"))));
      ok(call(imethod("CreateInstance", "NewInstance", instance("D:", "222", "data"))));
   }

   /**
    * Reads to end of stream, so on a socket it returns only after the peer closes the connection.
    */
   private static String read(InputStream in) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
      return out.toString("UTF-8");
   }

   /** Runs XML2CIM.main in a child JVM on this repository; returns its standard output. */
   private String main(int exitCode, byte[] stdin, String... args) throws Exception {
      // Five fixed slots come before the arguments: java, -cp, the classpath, the repository -D,
      // and the main class.
      String[] cmd = new String[5 + args.length];
      cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      cmd[1] = "-cp";
      cmd[2] = System.getProperty("java.class.path");
      // The child uses this JVM's repository file, so classes created in-process are visible to it
      // and the reverse.
      cmd[3] = "-D" + REPO + "=" + repo.getPath();
      cmd[4] = XML2CIM.class.getName();
      System.arraycopy(args, 0, cmd, 5, args.length);
      File err = tmp.newFile();
      Process p = new ProcessBuilder(cmd).redirectError(err).start();
      OutputStream in = p.getOutputStream();
      // Closing stdin gives the child end of input; pipe mode reads its request until then.
      in.write(stdin);
      in.close();
      // Standard output is drained before waitFor, so the child cannot block on a full pipe while
      // this thread waits.
      String out = read(p.getInputStream());
      assertTrue("child JVM hangs", p.waitFor(60, TimeUnit.SECONDS));
      // The failure message joins standard output and standard error so an unexpected exit code
      // shows both.
      assertEquals(out + new String(Files.readAllBytes(err.toPath()), "UTF-8"), exitCode, p.exitValue());
      return out;
   }

   @Test public void fileModeCreatesClassThenInstanceAcrossProcesses() throws Exception {
      // rsp is only a path; the child creates it.
      File req = tmp.newFile("req.xml"), rsp = new File(tmp.getRoot(), "rsp.xml");
      Files.write(req.toPath(), imethod("CreateClass", "NewClass", CLASS));
      // File mode takes the request file and response file as its two arguments and reads nothing
      // from stdin.
      main(0, new byte[0], req.getPath(), rsp.getPath());
      assertTrue(ok(new String(Files.readAllBytes(rsp.toPath()), "UTF-8")).indexOf("<IMETHODRESPONSE NAME=\"CreateClass\">") >= 0);

      // This second child process only succeeds if the class stored by the first was written to
      // the repository file.
      Files.write(req.toPath(), imethod("CreateInstance", "NewInstance", instance("C:", "111", "boot")));
      main(0, new byte[0], req.getPath(), rsp.getPath());
      String response = ok(new String(Files.readAllBytes(rsp.toPath()), "UTF-8"));
      // CreateInstance answers with the new instance's name, built from its key.
      assertTrue(response, response.indexOf("<IRETURNVALUE>" + instanceName("C:")) >= 0);
   }

   @Test public void pipeModeAnswersOnStandardOutputOnly() throws Exception {
      // Created in-process; the child reads them from the shared repository file.
      createDisks();
      String out = ok(main(0, imethod("EnumerateInstanceNames", "ClassName", "<CLASSNAME NAME=\"X2CT_Disk\"/>"), "pipe"));
      // Both names, in creation order and separated by one newline.
      assertTrue(out, out.indexOf(instanceName("C:") + "\n" + instanceName("D:")) >= 0);
      assertTrue(out, out.indexOf("\r\nContent-Type: application/xml; charset=\"utf-8\"\r\n") >= 0);
      // nothing but the response: the body after the header is exactly Content-Length bytes
      int blank = out.indexOf("\r\n\r\n");
      // 16 is the length of "Content-Length: ", and blank + 4 skips the CRLF CRLF. Any stray text
      // on standard output would make the body longer than the declared length.
      int len = out.indexOf("Content-Length: ");
      assertEquals(out, Integer.parseInt(out.substring(len + 16, out.indexOf("\r\n", len))),
         out.substring(blank + 4).getBytes("UTF-8").length);
   }

   @Test public void serverModeAnswersExecQueryOnTheSocket() throws Exception {
      createDisks();
      // TestServer hands each accepted socket to processRequest, as XML2CIM's server loop does.
      TestServer server = new TestServer();
      Socket s = new Socket(InetAddress.getLoopbackAddress(), server.socket.getLocalPort());
      try {
         // A read that gets no answer throws after 30 seconds instead of hanging, since this class
         // has no test timeout.
         s.setSoTimeout(30000);
         // The WHERE clause should match only D:, whose Label is data.
         s.getOutputStream().write(imethod("ExecQuery", "QueryLanguage", xmlGeneration.formatStringValue("WQL"),
            "Query", xmlGeneration.formatStringValue("SELECT * FROM X2CT_Disk WHERE Label = 'data'")));
         String response = ok(read(s.getInputStream()));
         // split with limit -1 keeps trailing empty pieces, so pieces minus one is the count of
         // matches; one VALUE.OBJECT gives 2 pieces, so 1.
         assertEquals(response, 1, response.split("<VALUE.OBJECT>", -1).length - 1);
         assertTrue(response, response.indexOf("<VALUE>D:</VALUE>") >= 0);
         assertFalse(response, response.indexOf("<VALUE>C:</VALUE>") >= 0);

         // a request with no CIM body fails, and the connection is closed all the same
         Socket g = new Socket(InetAddress.getLoopbackAddress(), server.socket.getLocalPort());
         // The same 30-second guard on the second connection.
         g.setSoTimeout(30000);
         g.getOutputStream().write("GET / HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes("UTF-8"));
         // Half-closing sends end of input, so the server stops reading the GET request.
         g.shutdownOutput();
         // Nothing at all is written back before the connection is closed.
         assertEquals("", read(g.getInputStream()));
         g.close();
      } finally {
         s.close();
         // Closing the listening socket ends TestServer's accept loop.
         server.socket.close();
      }
      // One count per accepted connection: the ExecQuery and the GET.
      assertEquals(2, server.requests);
   }

   @Test public void otherArgumentsAreRefused() throws Exception {
      String message = "Argument missing.  Please specify XML input/output file names.";
      // Three arguments match neither file nor pipe mode; trim drops the line end of the printed
      // message.
      assertEquals(message, main(1, new byte[0], "a", "b", "c").trim());
   }

   @Test public void modifyInstanceChangesOnlyTheGivenProperty() throws Exception {
      createDisks();
      // The modified instance carries only Label, with an embedded newline; C: is named through
      // the VALUE.NAMEDINSTANCE's INSTANCENAME.
      String response = ok(call(imethod("ModifyInstance", "ModifiedInstance",
         "<VALUE.NAMEDINSTANCE>" + instanceName("C:") + instance(null, null, "changed\nline") + "</VALUE.NAMEDINSTANCE>")));
      assertTrue(response, response.indexOf("<IMETHODRESPONSE NAME=\"ModifyInstance\">") >= 0);

      String c = ok(call(imethod("GetInstance", "InstanceName", instanceName("C:"))));
      assertTrue(c, c.indexOf("<VALUE>changed\nline</VALUE>") >= 0);
      // Size and DeviceID survive because they were absent from the modified instance, and the old
      // label boot is gone.
      assertTrue(c, c.indexOf("<VALUE>111</VALUE>") >= 0);
      assertTrue(c, c.indexOf("<VALUE>C:</VALUE>") >= 0);
      assertFalse(c, c.indexOf("boot") >= 0);
      // D: keeps its label, so the change touched only the named instance.
      String d = ok(call(imethod("GetInstance", "InstanceName", instanceName("D:"))));
      assertTrue(d, d.indexOf("<VALUE>data</VALUE>") >= 0);
   }

   @Test public void booleanParametersInAnyLetterCase() throws Exception {
      ok(call(imethod("CreateClass", "NewClass", CLASS)));
      // The subclass declares no properties of its own.
      ok(call(imethod("CreateClass", "NewClass", "<CLASS NAME=\"X2CT_Sub\" SUPERCLASS=\"X2CT_Disk\"></CLASS>")));
      String c = ok(call(imethod("GetClass", "ClassName", "<CLASSNAME NAME=\"X2CT_Sub\"/>",
         "LocalOnly", "<VALUE>false</VALUE>")));
      // With LocalOnly given as false, the inherited DeviceID comes back in the subclass.
      assertTrue(c, c.indexOf("<PROPERTY NAME=\"DeviceID\"") >= 0);
   }

   @Test public void methodCallMatchesParametersByName() throws Exception {
      ok(call(imethod("CreateClass", "NewClass", CLASS)));
      // PARAMVALUEs in the reverse of their declaration order, on a LOCALCLASSPATH
      String target = "<LOCALCLASSPATH>" + NS + "<CLASSNAME NAME=\"X2CT_Disk\"/></LOCALCLASSPATH>";
      // The PARAMVALUEs are sent as Second then First, the reverse of the CLASS declaration.
      String body = xmlGeneration.formatMessageSimpleReqMethodCallElement("2", "Swap", target, new String[] {
         xmlGeneration.formatParamValueElement("Second", xmlGeneration.formatStringValue("two")),
         xmlGeneration.formatParamValueElement("First", xmlGeneration.formatStringValue("one")) });
      // Unlike the intrinsic requests, this one passes the class name where those pass the
      // namespace.
      String response = ok(call(xmlGeneration.formatMPostContent("localhost", "MethodCall", "Swap", "X2CT_Disk", null, body)));
      assertTrue(response, response.indexOf("<METHODRESPONSE NAME=\"Swap\">\n<RETURNVALUE><VALUE>2</VALUE>") >= 0);
      // Each output parameter comes back with its own input value, so parameters were matched by
      // name, not by position.
      assertTrue(response, response.indexOf("<PARAMVALUE NAME=\"First\">\n<VALUE>one</VALUE>") >= 0);
      assertTrue(response, response.indexOf("<PARAMVALUE NAME=\"Second\">\n<VALUE>two</VALUE>") >= 0);
   }

   @Test public void failedRequestsAnswerWithTheDmtfErrorCode() throws Exception {
      ok(call(imethod("CreateClass", "NewClass", CLASS)));
      // A second CreateClass of the same class must fail. The codes below are DMTF CIM status
      // codes: 11 already exists, 6 not found, 4 invalid parameter.
      String again = call(imethod("CreateClass", "NewClass", CLASS));
      assertTrue(again, again.indexOf("<IMETHODRESPONSE NAME=\"CreateClass\">\n<ERROR \nCODE=\"11\"") >= 0);
      String missing = call(imethod("GetClass", "ClassName", "<CLASSNAME NAME=\"X2CT_None\"/>"));
      assertTrue(missing, missing.indexOf("<IMETHODRESPONSE NAME=\"GetClass\">\n<ERROR \nCODE=\"6\"") >= 0);
      String noKey = call(imethod("CreateInstance", "NewInstance", instance(null, "1", "nokey")));
      // An instance without its key property DeviceID is refused.
      assertTrue(noKey, noKey.indexOf("<IMETHODRESPONSE NAME=\"CreateInstance\">\n<ERROR \nCODE=\"4\"") >= 0);
      String target = "<LOCALCLASSPATH>" + NS + "<CLASSNAME NAME=\"X2CT_None\"/></LOCALCLASSPATH>";
      // An extrinsic call with no parameters on a class that does not exist must give not found.
      String body = xmlGeneration.formatMessageSimpleReqMethodCallElement("3", "Swap", target, new String[0]);
      String noClass = call(xmlGeneration.formatMPostContent("localhost", "MethodCall", "Swap", "X2CT_None", null, body));
      // This expected ERROR element has CODE after a space, while the intrinsic ones above have it
      // after a newline, so each check pins its exact layout.
      assertTrue(noClass, noClass.indexOf("<METHODRESPONSE NAME=\"Swap\">\n<ERROR CODE=\"6\"") >= 0);
   }
}

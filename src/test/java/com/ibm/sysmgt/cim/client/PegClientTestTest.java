/*
 * Runs PegClientTest's main in a child JVM against TestServers in this JVM, then judges each run
 * by its exit code, its standard error and the server's request counter. Before each test, the
 * repository property is pointed at a per-test file and an HTTP TestServer is started. Class C,
 * keyed on Name, and one instance of it are then stored through an in-process CIMClient; after the
 * test the sockets are closed and the properties restored. keytool generates one JKS keystore for
 * CN=localhost for the whole class. It gives the HTTPS servers their key and serves as trust store
 * for the in-process client and for child JVMs.
 */
package com.ibm.sysmgt.cim.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sysmgt.cim.xml2cim.TestServer;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.security.KeystoreCredential;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.SecurityCredential;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * PegClientTest run as a program (child JVM) against TestServers in this JVM, over HTTP and
 * HTTPS, with trace and with wrong input; and the client certificate of an HTTPS CIMClient.
 */
public class PegClientTestTest {
   /**
    * Saved, set to a per-test file and restored around each test, so no test sees another test's
    * repository path.
    */
   static final String REPOSITORY = "com.ibm.sysmgt.cim.wmi.repository";
   /**
    * Main class that run(args) starts in the child JVM when no other is given.
    */
   static final String PEG = "com.ibm.sysmgt.cim.client.PegClientTest";
   /**
    * Empty argument list, used where a run needs no JVM options or no program arguments.
    */
   private static final String[] NONE = new String[0];

   /**
    * Class-wide folder, because the keystore is generated once for all tests and must outlive each
    * test's own folder.
    */
   @ClassRule public static TemporaryFolder keys = new TemporaryFolder();
   @Rule public TemporaryFolder tmp = new TemporaryFolder();
   /**
    * Bounds each whole test; the child JVM and keytool waits inside it are 60 seconds each.
    */
   @Rule public Timeout timeout = Timeout.seconds(120);

   /**
    * Set by makeKeystore before any test runs, and read by sslServerSocket and the HTTPS tests.
    */
   static File keystore;
   /**
    * Null means the property was unset before the test, which restore undoes by clearing it rather
    * than setting it.
    */
   private String savedRepository;
   /**
    * https stays null unless a test starts one, so restore closes it only when present.
    */
   private TestServer http, https;

   /** Exit code, standard output and standard error of a child JVM. */
   static class Run {
      final int exit;
      final String out, err;
      Run(int exit, String out, String err) { this.exit = exit; this.out = out; this.err = err; }
   }

   @BeforeClass
   public static void makeKeystore() throws Exception {
      keystore = new File(keys.getRoot(), "localhost.jks");
      Process p = new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost",
            "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-storetype", "JKS",
            "-keystore", keystore.getPath(), "-storepass", "changeit", "-keypass", "changeit" })
         .redirectErrorStream(true).redirectOutput(new File(keys.getRoot(), "keytool.out")).start();
      // waitFor returns false on timeout, which fails here before exitValue could throw on a
      // running process.
      assertTrue("keytool timed out", p.waitFor(60, TimeUnit.SECONDS));
      assertEquals("keytool exit", 0, p.exitValue());
   }

   @Before
   public void fillRepository() throws Exception {
      savedRepository = System.getProperty(REPOSITORY);
      System.setProperty(REPOSITORY, new File(tmp.getRoot(), "repository.ser").getPath());
      // Each test gets its own HTTP server on a free loopback port; its accept loop runs on a
      // daemon thread.
      http = new TestServer();
      // Stores, through the HTTP server, the class and instance that the child runs enumerate and
      // that the client-certificate test reads back.
      CIMClient c = new CIMClient(new CIMNameSpace(http.host(), "root/cimv2"), null, null, 16);
      CIMDataType string = new CIMDataType(CIMDataType.STRING);
      CIMClass cls = new CIMClass("C", null);
      CIMProperty key = new CIMProperty("Name", string, null);
      // A Key qualifier of true makes Name the key property, so the instance below can be named by
      // it.
      key.addQualifier(new CIMQualifier("Key", new CIMValue(Boolean.TRUE, new CIMDataType(CIMDataType.BOOLEAN))));
      cls.addProperty(key);
      c.createClass(new CIMObjectPath("C"), cls);
      CIMInstance instance = new CIMInstance("C");
      instance.addProperty(new CIMProperty("Name", string, new CIMValue("one", string)));
      c.createInstance(new CIMObjectPath("C"), instance);
   }

   @After
   public void restore() throws Exception {
      // Closing the server socket makes accept throw, which ends TestServer's loop.
      http.socket.close();
      if (https != null) https.socket.close();
      if (savedRepository == null) System.clearProperty(REPOSITORY);
      else System.setProperty(REPOSITORY, savedRepository);
      // Only one test sets these, but they are cleared after every test so later in-process
      // clients do not inherit them.
      System.clearProperty("javax.net.ssl.trustStore");
      System.clearProperty("javax.net.ssl.trustStorePassword");
   }

   /** An SSL server socket on a free loopback port with the test key, trusting that key's certificate. */
   static SSLServerSocket sslServerSocket(boolean needClientAuth) throws Exception {
      KeyStore ks = KeyStore.getInstance("JKS");
      FileInputStream in = new FileInputStream(keystore);
      try {
         ks.load(in, "changeit".toCharArray());
      } finally {
         in.close();
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, "changeit".toCharArray());
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // Trusting the keystore itself makes a client that presents the same self-signed certificate
      // acceptable.
      tmf.init(ks);
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
      SSLServerSocket ss = (SSLServerSocket) ctx.getServerSocketFactory()
         .createServerSocket(0, 50, InetAddress.getLoopbackAddress());
      ss.setNeedClientAuth(needClientAuth);
      return ss;
   }

   /** The whole of a file, as UTF-8. */
   private static String read(File f) throws IOException {
      // The file length sizes the buffer, and readFully fails if fewer bytes arrive; these output
      // files are small enough for the int cast.
      byte[] bytes = new byte[(int) f.length()];
      DataInputStream in = new DataInputStream(new FileInputStream(f));
      try {
         in.readFully(bytes);
      } finally {
         in.close();
      }
      return new String(bytes, "UTF-8");
   }

   /** Runs main in a child JVM: jvmArgs, then the main class, then args. */
   private Run run(String[] jvmArgs, String main, String[] args) throws Exception {
      Vector cmd = new Vector();
      cmd.addElement(System.getProperty("java.home") + "/bin/java");
      cmd.addElement("-cp");
      cmd.addElement(System.getProperty("java.class.path"));
      for (int i = 0; i < jvmArgs.length; i++) cmd.addElement(jvmArgs[i]);
      cmd.addElement(main);
      for (int i = 0; i < args.length; i++) cmd.addElement(args[i]);
      String[] command = new String[cmd.size()];
      cmd.copyInto(command);
      // Each call gets two new, distinct files, so runs within one test never mix their output.
      File out = tmp.newFile(), err = tmp.newFile();
      Process p = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
      if (!p.waitFor(60, TimeUnit.SECONDS)) {
         p.destroyForcibly();
         fail("child JVM timed out: " + cmd);
      }
      return new Run(p.exitValue(), read(out), read(err));
   }

   private Run run(String[] args) throws Exception {
      return run(NONE, PEG, args);
   }

   @Test
   public void everyEnumerationOfEveryThreadRepeatAndCommittedTestReachesTheServer() throws Exception {
      // fillRepository's requests are already on this counter, so only the difference made by the
      // child run is checked.
      int before = http.requests;
      // The expected count treats "commit" as closing test 1; repeat=1 and threads=1 after it then
      // define test 2.
      Run r = run(new String[] { "protocol=HTTP", "class=C", "ns=root/cimv2", "host=" + http.host(),
            "threads=2", "repeat=2", "globalThreads=2", "globalRepeat=1", "commit", "repeat=1", "threads=1" });
      // The child's standard error is the failure message, so a failing run shows why.
      assertEquals(r.err, 0, r.exit);
      // 2 suite threads, each running test 1 (2 threads x 2 repeats) and test 2 (1 x 1)
      assertEquals(2 * (2 * 2 + 1 * 1), http.requests - before);
   }

   @Test
   public void classUnknownToTheServerPrintsTheCimExceptionAndExits1() throws Exception {
      Run r = run(new String[] { "protocol=HTTP", "class=NoSuchClass", "ns=root/cimv2", "host=" + http.host() });
      assertEquals(r.err, 1, r.exit);
      assertTrue(r.err, r.err.contains("com.sun.wbem.cim.CIMException"));
   }

   @Test
   public void httpsIsTheDefaultProtocol() throws Exception {
      // No protocol= argument is passed, and only an HTTPS server is listening. The -D options let
      // the child trust the self-signed certificate.
      https = new TestServer(sslServerSocket(false));
      Run r = run(new String[] { "-Djavax.net.ssl.trustStore=" + keystore, "-Djavax.net.ssl.trustStorePassword=changeit" },
            PEG, new String[] { "class=C", "ns=root/cimv2", "host=" + https.host() });
      assertEquals(r.err, 0, r.exit);
      // A fresh server counts only this run's connections, so a single enumeration gives exactly
      // 1.
      assertEquals(1, https.requests);
   }

   @Test
   public void httpsClientPresentsItsKeystoreCertificateToAServerThatRequiresOne() throws Exception {
      // Set in this JVM because both CIMClients below run in-process; restore clears them.
      System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
      System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
      https = new TestServer(sslServerSocket(true));
      CIMNameSpace ns = new CIMNameSpace(https.host(), "root/cimv2");
      CIMObjectPath c = new CIMObjectPath("C");
      // The client certificate comes from the same keystore, which the server trusts.
      SecurityCredential withKey = new SecurityCredential(null,
            new KeystoreCredential(keystore.getPath(), new PasswordCredential("changeit")));
      Enumeration e = new CIMClient(ns, null, withKey, 256).enumerateInstances(c, false, false, false, false, null);
      assertEquals("one", ((CIMInstance) e.nextElement()).getProperty("Name").getValue().getValue());
      try {
         // Without a key the handshake fails against needClientAuth, and the failure has to
         // surface as a CIMException.
         new CIMClient(ns, null, new SecurityCredential(null, null), 256).enumerateInstances(c, false, false, false, false, null);
         fail("server requiring a client certificate accepted a client without one");
      } catch (CIMException expected) {
      }
   }

   @Test
   public void traceFinestWritesItsConfigurationAndTracesTheXmlExchanged() throws Exception {
      // A per-test java.io.tmpdir for the child, so the trace configuration it writes can be found
      // and checked below.
      File tmpdir = tmp.newFolder("childtmp");
      Run r = run(new String[] { "-Djava.io.tmpdir=" + tmpdir }, PEG,
            new String[] { "protocol=HTTP", "class=C", "ns=root/cimv2", "host=" + http.host(), "trace=finest" });
      assertEquals(r.err, 0, r.exit);
      assertTrue(new File(tmpdir, "PegClientTest/log/data/default.properties").isFile());
      assertTrue(r.out, r.out.contains("<IMETHODCALL NAME=\"EnumerateInstances\">"));
      assertTrue(r.out, r.out.contains("IMETHODRESPONSE"));
   }

   @Test
   public void wrongInputPrintsTheUsageAndExits1() throws Exception {
      // Each case expects exit code 1 and the usage text on standard error.
      String[][] cases = {
         { "class" },                          // no "="
         { "class=C", "colour=red" },          // unknown option
         { "class=C", "action=di" },           // unknown action
         { "class=C", "protocol=FTP" },        // unknown protocol
         { "protocol=HTTP" },                  // no class
         { "class=C", "repeat=two" },          // count not a number
         { "class=C", "threads=-1" },          // negative count
         { "class=C", "trace=loud" },          // unknown trace level
      };
      // Runs cases.length + 1 times. With 8 cases, iterations 0 to 7 run PegClientTest on each
      // case, and iteration 8 passes cases[1] ({class=C, colour=red}) to CIMClient's main.
      for (int i = 0; i <= cases.length; i++) { // last: the same through CIMClient.main
         String[] args = i < cases.length ? cases[i] : cases[1];
         Run r = run(NONE, i < cases.length ? PEG : CIMClient.class.getName(), args);
         // Builds a message listing the arguments, then the child's standard error, so a failure
         // names the case.
         StringBuffer why = new StringBuffer("[");
         for (int j = 0; j < args.length; j++) why.append(j == 0 ? "" : ", ").append(args[j]);
         why.append("]\n").append(r.err);
         assertEquals(why.toString(), 1, r.exit);
         // The usage names CIMClient even when PegClientTest is the main class run.
         assertTrue(why.toString(), r.err.contains("Usage: com.ibm.sysmgt.cim.client.CIMClient"));
      }
   }
}

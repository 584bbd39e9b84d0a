/*
 * Tests ClientConnection through a CIMClient on loopback, against two kinds of server. The
 * TestServer answers through XML2CIM. RawServer is a thread on a plain ServerSocket that replies
 * with scripted HTTP text, so that 401 challenges can be produced and the exact requests
 * inspected. The tests cover a host string listing several ports, the PegasusAuthorization Local
 * challenge and its reply on the same connection, a 401 with no challenge, turning authentication
 * off, and the raw bytes of sendAndWaitForBytes. setUp and tearDown save and restore the
 * repository property and close both listening sockets.
 */
package com.ibm.sysmgt.cim.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.sysmgt.cim.xml2cim.TestServer;
import com.ibm.sysmgt.cim.xml2cim.XML2CIM;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.security.CimClientAuthenticator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * ClientConnection through a CIMClient: port lists, 401 challenges, and the raw response bytes.
 */
public class ClientConnectionTest {
   private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

   @Rule public TemporaryFolder tmp = new TemporaryFolder();
   @Rule public Timeout timeout = Timeout.seconds(60);

   private String savedRepository;
   private TestServer server;
   private ServerSocket raw;

   @Before
   public void setUp() throws IOException {
      // The previous repository value is kept so tearDown can put it back. The raw socket takes
      // any free loopback port with a backlog of one, enough for the single connection that
      // RawServer accepts.
      savedRepository = System.getProperty(PegClientTestTest.REPOSITORY);
      System.setProperty(PegClientTestTest.REPOSITORY, new File(tmp.getRoot(), "repository.ser").getPath());
      server = new TestServer();
      raw = new ServerSocket(0, 1, LOOPBACK);
   }

   @After
   public void tearDown() throws IOException {
      server.socket.close();
      raw.close();
      // Restores the property exactly: it is cleared when it was unset before, and otherwise set
      // back to the saved value.
      if (savedRepository == null) System.clearProperty(PegClientTestTest.REPOSITORY);
      else System.setProperty(PegClientTestTest.REPOSITORY, savedRepository);
   }

   private static CIMClient client(String host) throws CIMException {
      return new CIMClient(new CIMNameSpace(host, "root/cimv2"), null, null, 16);
   }

   /** One HTTP request (headers and Content-Length body) read from in, or null at end of stream. */
   private static String readRequest(InputStream in) throws IOException {
      // Reads one byte at a time until the header block ends in a blank line, so no body bytes are
      // consumed by buffering. End of stream before that point returns null.
      ByteArrayOutputStream head = new ByteArrayOutputStream();
      while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
         int b = in.read();
         if (b < 0) return null;
         head.write(b);
      }
      String headers = head.toString("UTF-8");
      // 16 is the length of 'Content-Length: ', so i points at the digits, which run to the next
      // carriage return; for example, 'Content-Length: 123\r' gives a 123-byte body. The request
      // must carry that header in this exact spelling.
      int i = headers.indexOf("Content-Length: ") + 16;
      byte[] body = new byte[Integer.parseInt(headers.substring(i, headers.indexOf('\r', i)))];
      // readFully blocks until the whole body has arrived, since a single read may return only
      // part of it.
      new DataInputStream(in).readFully(body);
      return headers + new String(body, "UTF-8");
   }

   /**
    * Serves one connection on the raw socket: reads a request and writes each answer in turn,
    * a null answer meaning XML2CIM's answer to that request. Collects the requests read.
    */
   private class RawServer extends Thread {
      private final String[] answers;
      private final Vector requests = new Vector();
      private Throwable failure;

      RawServer(String[] answers) {
         super("raw-server");
         this.answers = answers;
         setDaemon(true);
         // The thread starts itself and is a daemon, so a server that never gets a connection
         // cannot keep the JVM running.
         start();
      }

      public void run() {
         try {
            // Both accept and each read give up after 30 seconds, and served() waits the same
            // time, so a client that never connects or never sends fails the test instead of
            // hanging it.
            raw.setSoTimeout(30000);
            Socket s = raw.accept();
            try {
               s.setSoTimeout(30000);
               // Each answer is sent only after its request is read, all on the one accepted
               // socket. A test that scripts two answers therefore also checks that the client
               // sent its second request on the same connection.
               for (int i = 0; i < answers.length; i++) {
                  String request = readRequest(s.getInputStream());
                  requests.addElement(request);
                  if (answers[i] != null) {
                     s.getOutputStream().write(answers[i].getBytes("UTF-8"));
                     s.getOutputStream().flush();
                  } else {
                     // A null answer passes the whole request, headers included, to XML2CIM, which
                     // writes the real reply onto the socket.
                     XML2CIM.processRequest(new ByteArrayInputStream(request.getBytes("UTF-8")), s.getOutputStream());
                  }
               }
            } finally {
               s.close();
            }
         } catch (Throwable t) {
            // Any failure, assertion errors included, is kept so that served() can rethrow it on
            // the test thread, where JUnit reports it.
            failure = t;
         }
      }

      /** The requests read, once served within 30 seconds; rethrows what went wrong in serving. */
      Vector served() throws Exception {
         // join bounds the wait. An Exception is rethrown as it is, and any other failure is cast
         // to Error and thrown.
         join(30000);
         if (isAlive()) fail("raw server not done in 30 seconds");
         if (failure instanceof Exception) throw (Exception) failure;
         if (failure != null) throw (Error) failure;
         return requests;
      }
   }

   @Test
   public void portListFindsThePortThatAnswers() throws Exception {
      int p1 = -1;
      // Looks for a port p1 such that p1 and p1+1 are both free, then closes both, so nothing
      // listens on either. When p1+1 goes past 65535 the constructor throws
      // IllegalArgumentException, and a taken port throws IOException; either one just starts
      // another try.
      while (p1 < 0) { // two consecutive free ports
         ServerSocket a = null, b = null;
         try {
            a = new ServerSocket(0, 1, LOOPBACK);
            b = new ServerSocket(a.getLocalPort() + 1, 1, LOOPBACK);
            p1 = a.getLocalPort();
         } catch (IOException e) {
            // taken: try another
         } catch (IllegalArgumentException e) {
            // out of range: try another
         } finally {
            if (b != null) b.close();
            if (a != null) a.close();
         }
      }
      // The host lists the range p1-p1+1 and then the TestServer's port, for example
      // localhost:50000-50001,8080. The client must fail over to the last port and reach the
      // server with exactly one request.
      String host = "localhost:" + p1 + "-" + (p1 + 1) + "," + server.socket.getLocalPort();
      assertFalse(client(host).enumerateClassNames(new CIMObjectPath(null), false).hasMoreElements());
      assertEquals(1, server.requests);
   }

   @Test
   public void challengeIsAnsweredOnTheSameConnectionWithTheLocalSecret() throws Exception {
      File secret = tmp.newFile("secret");
      FileWriter w = new FileWriter(secret);
      try {
         w.write("s3cr3t\n");
      } finally {
         w.close();
      }
      // The first reply challenges with Local and the path of the secret file. The second answer,
      // null, lets XML2CIM answer the retried request on the same connection.
      RawServer served = new RawServer(new String[] {
            "HTTP/1.1 401 Unauthorized\r\nPegasusAuthorization: Local \"" + secret + "\"\r\nContent-Length: 0\r\n\r\n",
            null });
      client("localhost:" + raw.getLocalPort()).enumerateClassNames(new CIMObjectPath(null), false);
      Vector requests = served.served();
      String first = (String) requests.elementAt(0), second = (String) requests.elementAt(1);
      // The first request names only the user root. The second adds the file path and the file's
      // content, without its trailing newline, with colons between the parts.
      assertTrue(first, first.contains("PegasusAuthorization: Local \"root\"\r\n"));
      assertTrue(second, second.contains("PegasusAuthorization: Local \"root:" + secret + ":s3cr3t\"\r\n"));
   }

   @Test
   public void unauthorizedWithoutChallengeFailsWithAuthFailed() throws Exception {
      RawServer served = new RawServer(new String[] { "HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n" });
      try {
         client("localhost:" + raw.getLocalPort()).enumerateClassNames(new CIMObjectPath(null), false);
         fail("401 accepted");
      } catch (CIMException e) {
         assertEquals(CimClientAuthenticator.CIM_ERR_AUTH_FAILED, e.getID());
      }
      // Exactly one request was read, so a 401 with no challenge must not be retried.
      assertEquals(1, served.served().size());
   }

   @Test
   public void requestsGoOutWithAuthenticationTurnedOff() throws Exception {
      // enableAuthentication is a static shared by every connection, so it is put back in finally
      // even when the call fails.
      ClientConnection.enableAuthentication = false;
      try {
         assertFalse(client(server.host()).enumerateClassNames(new CIMObjectPath(null), false).hasMoreElements());
      } finally {
         ClientConnection.enableAuthentication = true;
      }
   }

   @Test
   public void sendAndWaitForBytesReturnsHeadersAndBody() throws Exception {
      String xml = xmlGeneration.formatMessageSimpleReqIMethodCallElement("1", "EnumerateClassNames",
            xmlGeneration.formatNameSpaceString("root/cimv2"), new String[0]);
      String response = new String(client(server.host()).sendAndWaitForBytes("EnumerateClassNames", "root/cimv2", xml),
            "UTF-8");
      // The bytes hold the whole HTTP response: the status line, the headers, the blank line, and
      // then the XML body through its closing CIM tag.
      assertTrue(response, response.startsWith("HTTP/1.1 200"));
      assertTrue(response, response.contains("\r\n\r\n<?xml"));
      assertTrue(response, response.trim().endsWith("</CIM>"));
   }
}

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

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.*;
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
      savedRepository = System.getProperty(PegClientTestTest.REPOSITORY);
      System.setProperty(PegClientTestTest.REPOSITORY, new File(tmp.getRoot(), "repository.ser").getPath());
      server = new TestServer();
      raw = new ServerSocket(0, 1, LOOPBACK);
   }

   @After
   public void tearDown() throws IOException {
      server.socket.close();
      raw.close();
      if (savedRepository == null) System.clearProperty(PegClientTestTest.REPOSITORY);
      else System.setProperty(PegClientTestTest.REPOSITORY, savedRepository);
   }

   private static CIMClient client(String host) throws CIMException {
      return new CIMClient(new CIMNameSpace(host, "root/cimv2"), null, null, 16);
   }

   /** One HTTP request (headers and Content-Length body) read from in, or null at end of stream. */
   private static String readRequest(InputStream in) throws IOException {
      ByteArrayOutputStream head = new ByteArrayOutputStream();
      while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
         int b = in.read();
         if (b < 0) return null;
         head.write(b);
      }
      String headers = head.toString("UTF-8");
      int i = headers.indexOf("Content-Length: ") + 16;
      return headers + new String(in.readNBytes(Integer.parseInt(headers.substring(i, headers.indexOf('\r', i)))), "UTF-8");
   }

   /**
    * Serves one connection on the raw socket: reads a request and writes each answer in turn,
    * a null answer meaning XML2CIM's answer to that request. Gives the requests read.
    */
   private FutureTask<List<String>> rawServer(String... answers) {
      FutureTask<List<String>> task = new FutureTask<>(() -> {
         List<String> requests = new ArrayList<>();
         raw.setSoTimeout(30000);
         try (Socket s = raw.accept()) {
            s.setSoTimeout(30000);
            for (String answer : answers) {
               String request = readRequest(s.getInputStream());
               requests.add(request);
               if (answer != null) {
                  s.getOutputStream().write(answer.getBytes("UTF-8"));
                  s.getOutputStream().flush();
               } else {
                  XML2CIM.processRequest(new ByteArrayInputStream(request.getBytes("UTF-8")), s.getOutputStream());
               }
            }
         }
         return requests;
      });
      Thread t = new Thread(task, "raw-server");
      t.setDaemon(true);
      t.start();
      return task;
   }

   @Test
   public void portListFindsThePortThatAnswers() throws Exception {
      int p1 = -1;
      while (p1 < 0) { // two consecutive free ports
         try (ServerSocket a = new ServerSocket(0, 1, LOOPBACK);
              ServerSocket b = new ServerSocket(a.getLocalPort() + 1, 1, LOOPBACK)) {
            p1 = a.getLocalPort();
         } catch (IOException | IllegalArgumentException e) {
            // taken or out of range: try another
         }
      }
      String host = "localhost:" + p1 + "-" + (p1 + 1) + "," + server.socket.getLocalPort();
      assertFalse(client(host).enumerateClassNames(new CIMObjectPath(null), false).hasMoreElements());
      assertEquals(1, server.requests);
   }

   @Test
   public void challengeIsAnsweredOnTheSameConnectionWithTheLocalSecret() throws Exception {
      File secret = tmp.newFile("secret");
      Files.write(secret.toPath(), "s3cr3t\n".getBytes("UTF-8"));
      FutureTask<List<String>> served = rawServer(
            "HTTP/1.1 401 Unauthorized\r\nPegasusAuthorization: Local \"" + secret + "\"\r\nContent-Length: 0\r\n\r\n",
            null);
      client("localhost:" + raw.getLocalPort()).enumerateClassNames(new CIMObjectPath(null), false);
      List<String> requests = served.get(30, TimeUnit.SECONDS);
      assertTrue(requests.get(0), requests.get(0).contains("PegasusAuthorization: Local \"root\"\r\n"));
      assertTrue(requests.get(1),
            requests.get(1).contains("PegasusAuthorization: Local \"root:" + secret + ":s3cr3t\"\r\n"));
   }

   @Test
   public void unauthorizedWithoutChallengeFailsWithAuthFailed() throws Exception {
      FutureTask<List<String>> served = rawServer("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n");
      try {
         client("localhost:" + raw.getLocalPort()).enumerateClassNames(new CIMObjectPath(null), false);
         fail("401 accepted");
      } catch (CIMException e) {
         assertEquals(CimClientAuthenticator.CIM_ERR_AUTH_FAILED, e.getID());
      }
      assertEquals(1, served.get(30, TimeUnit.SECONDS).size());
   }

   @Test
   public void sendAndWaitForBytesReturnsHeadersAndBody() throws Exception {
      String xml = xmlGeneration.formatMessageSimpleReqIMethodCallElement("1", "EnumerateClassNames",
            xmlGeneration.formatNameSpaceString("root/cimv2"), new String[0]);
      String response = new String(client(server.host()).sendAndWaitForBytes("EnumerateClassNames", "root/cimv2", xml),
            "UTF-8");
      assertTrue(response, response.startsWith("HTTP/1.1 200"));
      assertTrue(response, response.contains("\r\n\r\n<?xml"));
      assertTrue(response, response.trim().endsWith("</CIM>"));
   }
}

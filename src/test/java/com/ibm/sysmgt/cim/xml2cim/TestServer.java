package com.ibm.sysmgt.cim.xml2cim;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Test helper: XML2CIM's server loop on a free loopback port (or on a given, e.g. SSL, server
 * socket), handing each accepted socket to XML2CIM.processRequest and counting them.
 */
public class TestServer extends Thread {
   public final ServerSocket socket;
   public volatile int requests = 0;

   public TestServer(ServerSocket socket) {
      this.socket = socket;
      setDaemon(true);
      start();
   }

   public TestServer() throws IOException {
      this(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
   }

   public String host() {
      return "localhost:" + socket.getLocalPort();
   }

   public void run() {
      try {
         while (true) {
            Socket s = socket.accept();
            requests++;
            XML2CIM.processRequest(s.getInputStream(), s.getOutputStream());
         }
      } catch (IOException e) {
         // closed
      }
   }
}

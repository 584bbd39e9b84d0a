/*
 * Opens HTTP or HTTPS connections to a CIM server, sends CIM-XML method calls and returns either
 * the raw response bytes or the result of parsing the body with CimXml. The constructor works out
 * the socket host, the HTTP Host value and the candidate port list from the namespace host string.
 * It picks SSL from the protocol flags and prepares the authenticator from the principal and
 * credential. Each request goes through sendOnSelectedRemotePort, which reuses a known targetPort
 * or scans the port list with retries. It then calls sendAndWaitCommon, which writes the POST,
 * resends it at most once on an authentication challenge, and collects the body up to the closing
 * CIM tag. The targetPort, authHeader and localPrivilegedPort fields change across calls, so one
 * instance carries state from one request to the next.
 */
package com.ibm.sysmgt.cim.client;

import com.ibm.jsse2.IBMJSSEProvider2;
import com.ibm.sysmgt.net.InetCache;
import com.ibm.sysmgt.trace.TraceLevel;
import com.ibm.sysmgt.trace.TracedPackage;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.security.CimClientAuthenticator;
import com.sun.wbem.security.KeystoreCredential;
import com.sun.wbem.security.LocalUserPrincipal;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.SecurityCredential;
import com.sun.wbem.security.UserPrincipal;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.Security;
import java.util.ArrayList;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.xml.sax.SAXException;

/**
 * The HTTP connection to a remote CIM server
 */

public class ClientConnection
{

   /**
    * Caps how many times getSSLSocket moves to another local port after a BindException;
    * retryLimit starts here and is counted down once per failed bind, and the next failure after
    * it reaches zero is thrown.
    */
   public static final int MAX_LOCAL_BIND_ATTEMPTS = 1000;

   /**
    * Time window in milliseconds (10 seconds) for the port scan in sendOnSelectedRemotePort and
    * the local bind retries in getSSLSocket. Both subtract CONNECT_RETRY_HOLDOFF, so each deadline
    * falls 9.5 seconds after it is computed.
    */
   private static final long CONNECT_RETRY_INTERVAL = 10*1000;

   /**
    * Longest pause, 500 ms, between full passes over the port list; it is also subtracted from
    * CONNECT_RETRY_INTERVAL when the deadlines are computed.
    */
   private static final long CONNECT_RETRY_HOLDOFF = 1*500;

   /**
    * Default: port for cleartext (non-SSL) HTTP connections.
   **/
   public static final int CIM_XML_HTTP_PORT = 5988;

   /**
    * Default: port for encrypted (SSL/TLS) HTTP connections.
   **/
   public static final int CIM_XML_HTTPS_PORT = 5989;

   /**
    * This defines whether authentication should be done for this connection.
   **/
   public static boolean enableAuthentication = true;

   /**
    * This is the name of the default privileged user for this platform.
   **/
   public static String defaultPrivilegedUser;

   static {
        // Chooses the user name that local authentication falls back to when no user ID is known,
        // based on the prefix of the os.name property; any system that is neither Windows nor
        // OS/400 gets root.
        if (System.getProperty("os.name").startsWith("Windows"))
                defaultPrivilegedUser = "Administrator";
        else if (System.getProperty("os.name").startsWith("OS/400") ||
                     System.getProperty("os.name").startsWith("OS400"))
                defaultPrivilegedUser = "QCPMGTDIR";
       else defaultPrivilegedUser = "root";
   }

   /**
    * This is true if 'url' defines a connection to a local CIM Server.
   **/
   protected boolean isLocal = true;

   /**
    * This is true if SSL is being used.
   **/
   protected boolean SSLEnabled;

   /**
    * This is the HTTP authorization header string.
    */
   private String authHeader = "";

   /**
    * This is the keystore credential object.
    */
   private KeystoreCredential keystoreCredential;

   /**
    * This is the header authorization object.
    */
   private CimClientAuthenticator authenticator;

   /**
    * User name handed to the authenticator. It is null for a LocalUserPrincipal, and it is set
    * only when enableAuthentication was true at construction.
    */
   protected String userID;

   /**
    * Password used for remote user-and-password authentication; it stays empty when no password
    * credential was supplied.
    */
   private String userPW;

   /**
    * Port bounds built by setPortList, stored as pairs: even indexes hold a first port and odd
    * indexes one past the last port, so the range 5988-5990 is stored as {5988, 5991}.
    */
   private int[] portList;

   /**
    * Port known to accept requests. Zero means none has been found yet, which makes
    * sendOnSelectedRemotePort scan portList. It is set by setPortList when exactly one port is
    * listed, or by the first successful scan.
    */
   private int targetPort = 0;

   /**
    * Local port that getSSLSocket binds for local SSL connections. Each BindException moves it
    * down by one, with 0 wrapping to 1023, and the value reached is kept for later sockets.
    */
   private int localPrivilegedPort = 700;

   protected String url;

   protected String hostNameForSocketConnection;

   /**
    * Host value given to formatMPostContent for each POST. It is localhost for local servers and
    * otherwise the url string exactly as given.
    */
   protected String hostNameForHTTPHeader;

   public static final String PROTOCOL_SEPARATOR = "://";

   public static final String PORT_SEPARATOR = ":";

   /**
    * Trace package and the levels this class writes at; the numbers passed to getTraceLevel order
    * them from FINEST (100) up to ERROR (600).
    */
   public static TracedPackage tracedPackage = TracedPackage.getTracedPackage("com.ibm.sysmgt.cim.pegcli");
   public static TraceLevel ERROR = tracedPackage.getTraceLevel(600);
   public static TraceLevel WARNING = tracedPackage.getTraceLevel(500);
   public static TraceLevel INFO = tracedPackage.getTraceLevel(400);
   public static TraceLevel CONFIG = tracedPackage.getTraceLevel(350);
   public static TraceLevel FINE = tracedPackage.getTraceLevel(300);
   public static TraceLevel FINER = tracedPackage. getTraceLevel(200);
   public static TraceLevel FINEST = tracedPackage.getTraceLevel(100);

   /**
    * Sets up an HTTP connection to the CIMOM referenced in the argument
    * <tt>ns</tt>.  When the protocol flags request SSL/TLS (HTTPS), the
    * keystore credential carried by <tt>cred</tt>, if any, is used for
    * the SSL handshake.
    *
    * @param ns
    * @param principal
    * @param cred
    * @param protoFlags
    * @throws CIMException
    */

   public ClientConnection(
     CIMNameSpace ns,
     Principal principal,
     Object cred,
     int protoFlags) throws CIMException
   {
      tracedPackage.pollForUpdates();

      //Set the url to the host we are attempting to connect to
      url = ns.getHost();
      if(FINE.enabled())
         FINE.println("url: " + url);
      // The header host starts as the full url and is replaced only in the local branch below.
      hostNameForHTTPHeader = url;

      //*********************
      //Set the SSL flags.
      //*********************

      if ((protoFlags & 0x10) != 0)
      {
         // The 0x10 bit is checked first, so flags that have both bits set give a cleartext
         // connection.
         SSLEnabled = false;
      }
      else if ((protoFlags & 0x100) != 0)
      {
         SSLEnabled = true;
      }
      else
      {
         // Flags with neither bit set are rejected before any host or port parsing takes place.
         throw new CIMException("CIM_ERR_INVALID_PARAMETER",
                                "Invalid protocol 0x" +
                                Integer.toHexString(protoFlags));

      }

      //*********************
      //Strip the hostname so we can tell if we are using a local connection.
      //*********************
      hostNameForSocketConnection = stripHostName(url);
      // This result decides the socket host, the header host, whether SSL binds a local port, and
      // which authentication type resetAuthenticator sets.
      isLocal = InetCache.isLocal(hostNameForSocketConnection);

      if (isLocal)
      {
         String port = stripPort(url);
         if (!port.equals(""))
         {
            url = "127.0.0.1" + PORT_SEPARATOR + port;
         }
         hostNameForSocketConnection = "127.0.0.1";
         hostNameForHTTPHeader = "localhost";
         if(FINE.enabled())
            FINE.println("Using local authentication (localhost)");
      }

      // Must run after SSLEnabled is set, because both the default port and the fallback for
      // invalid ports depend on it.
      setPortList(url);


      //*********************
      // Get the password credential info.
      //*********************
      String username = "", password = "";

      if (principal != null )
        {
        // A LocalUserPrincipal clears both the user name and the credential, so no password and no
        // keystore credential are taken from cred.
        if (principal instanceof LocalUserPrincipal )
          {
          username = null;
          cred = null;
          }
        else {
          // Any other principal is cast to UserPrincipal; a principal of some other type makes
          // this cast throw ClassCastException.
          username = ( (UserPrincipal) principal).getUserName();
          if( cred != null )
             {
             if ( cred instanceof PasswordCredential )
                {
                password = ( (PasswordCredential) cred).getUserPassword();
                }
             else if( cred instanceof SecurityCredential )
                {
                // A SecurityCredential can carry a password credential, a keystore credential, or
                // both; when the password credential is missing, the password stays empty.
                PasswordCredential pwCred =
                  ( (SecurityCredential) cred).getPasswordCredential();
                if (pwCred != null)
                {
                password = pwCred.getUserPassword();
                }
                }
            }
          }
        }

      //*********************
      //Get the keyStoreCredential info.
      //*********************
      if (cred instanceof SecurityCredential)
      {
         // This runs even when principal is null, so a keystore credential supplied on its own
         // still reaches the SSL handshake.
         keystoreCredential = ((SecurityCredential)cred).getKeystoreCredential();
      }


      //*********************
      //Setup the CimClientAuthenticator.
      //*********************
      if ( enableAuthentication )
         {
         // User and password are stored only when authentication is enabled; otherwise userID and
         // userPW stay null and no authenticator is created.
         userID = username;
         userPW = password;

         authenticator = new CimClientAuthenticator();
         // Builds the first authHeader up front, so a request can carry credentials before any
         // challenge arrives.
         resetAuthenticator(isLocal); //Setup the authorization header if necessary.
         }
   }

   /**
    * Formats the CIM-XML POST, sends it and waits for a response from the
    * server, then parses the response.
    * @param ctx This is the operation header info.
      The parsing code in the CimXml class (Instance.parse(), CIMClass.parse(),
      etc) needs a barebones context to work...with
      a NS, Host, and CIMOMuri.
    * @param nsOverridable The namespace for this operations header can by overridden.
      It is overridden in the case of object path parameters.
    * @param xmlToSend This is the bulk of the CIM-XML that describes the operation we
      wish to perform.
    */
   protected Vector sendAndWait(String ctx, String nsOverridable,
                             String xmlToSend)
     throws CIMException
   {
      if(INFO.enabled())
         INFO.println("sendAndWait(" + ctx + ", " + nsOverridable +
                                         ", HTTP" + (SSLEnabled ? "S" : "") + ")");

      if (FINEST.enabled())
      {
         FINEST.println("XML to send:");
         FINEST.println(xmlToSend);
         FINEST.println("End of XML to send");
      }

      // Declared outside the try block so the catch handler can close the readers and read the
      // same response bytes again.
      Vector resultData = null;
      ByteArrayInputStream responseStream = null;
      InputStreamReader responseReader = null;
      BufferedReader response = null;
      byte[] buff = null;
      try
      {

         // With asBytes false the buffer holds only the body lines, without the HTTP headers.
         buff = sendOnSelectedRemotePort(ctx, nsOverridable, xmlToSend, false);
         responseStream = new ByteArrayInputStream(buff);
         // Decoded as UTF-8, the same encoding sendAndWaitCommon used when it stored each line.
         responseReader = new InputStreamReader(responseStream, "UTF-8");
         response = new BufferedReader(responseReader);

         /**
          * Parse the response into the CIM model classes.
          **/
          CimXml cimXml = new CimXml();
          cimXml.performParse(response);
         resultData = cimXml.getResult();

         if(FINE.enabled())
            FINE.println("SendAndWait complete");
      }
      catch (SAXException e)
      {
         e.printStackTrace(ERROR);

         if(!FINEST.enabled()) //Don't repeat the dump if it was already done...
         {
            // The readers are closed and rebuilt over buff, because the parser may already have
            // consumed part of the stream.
            close(responseStream);
            close(responseReader);
            close(response);

            try
            {
               responseStream = new ByteArrayInputStream(buff);
               responseReader = new InputStreamReader(responseStream, "UTF-8");
               response = new BufferedReader(responseReader);
               int i = 1; String tmpStr;
               ERROR.println("XML Dump:");
               while (null != (tmpStr = response.readLine()))
               {
                  ERROR.println("xml " + Integer.toString(i++) + ": " +tmpStr);
                  // The dump stops at the closing CIM tag, the same point at which
                  // sendAndWaitCommon stopped reading the body.
                  if (0 <= tmpStr.indexOf("</CIM>"))
                     break;
            }
               ERROR.println("End of XML Dump");
            }
            catch (IOException io) {} //Not a problem
         }
         // The parse failure is wrapped, so callers only ever receive a CIMException from this
         // method.
         throw (CIMException) new CIMException("CIM_ERR_FAILED", e).initCause(e);
      }
      catch (IOException e)
      {
         e.printStackTrace(ERROR);
         throw (CIMException) new CIMException("CIM_ERR_FAILED", e).initCause(e);
      }

      return resultData;
   }

    /**
      * Formats the CIM-XML POST, sends it and waits for a response from the
      * server.
      * Instead of returning a Vector containing parsed data, it returns an array
      * of bytes holding the response headers and body.
      *
      * @param ctx This is the operation header info.
      *    The parsing code in the CimXml class (Instance.parse(), CIMClass.parse(),
      *    etc) needs a barebones context to work...with
      *    a NS, Host, and CIMOMuri.
      * @param nsOverridable The namespace for this operations header can by overridden.
      *    It is overridden in the case of object path parameters.
      * @param xmlToSend This is the bulk of the CIM-XML that describes the operation we
      *    wish to perform.
    */
   public byte[] sendAndWaitForBytes(String ctx, String nsOverridable,
                                  String xmlToSend)
     throws CIMException
   {
      if(INFO.enabled())
         INFO.println("sendAndWaitForBytes(" + ctx + ", " + nsOverridable +
                                 ", HTTP" + (SSLEnabled ? "S" : "") + ")");

      if (FINEST.enabled())
      {
         FINEST.println("XML to send:");
         FINEST.println(xmlToSend);
         FINEST.println("End of XML to send");
      }

      // The returned bytes hold each header line ending in CRLF, then a blank CRLF line, then the
      // body lines, each ending in LF.
      return sendOnSelectedRemotePort(ctx, nsOverridable, xmlToSend, true);
   }

   /**
    * Sends the request on targetPort when it is known; otherwise it tries every port in portList
    * in order until one succeeds, repeating whole passes until the deadline. Only ConnectException
    * moves the scan on to the next port. IO, security, runtime and linkage failures end the call
    * as a CIMException. A successful scan stores the port in targetPort, so later calls skip the
    * scan.
    */
   private final byte[] sendOnSelectedRemotePort(String ctx, String nsOverridable,
                                                 String xmlToSend, boolean asBytes)
                                          throws CIMException
   {
   Socket client = null;
   try {
      // A known port gets a single attempt with no retry; a ConnectException here is handled by
      // the IOException handler below.
      if (targetPort != 0) {
         client = getSocket(hostNameForSocketConnection, targetPort);
         byte[] resultBuff = sendAndWaitCommon(client, ctx, nsOverridable, xmlToSend, asBytes);
         close(client);
         return resultBuff;
      }

      // Not yet located, go search the full list
      long retryUntil = System.currentTimeMillis() + CONNECT_RETRY_INTERVAL - CONNECT_RETRY_HOLDOFF;
      ConnectException lastException = null;
      do {
         for (int i = 0; i < portList.length ; i += 2) {
            // Upper bounds are exclusive: for the pair {5988, 5991} the ports 5988, 5989 and 5990
            // are tried.
            for (int port = portList[i]; port < portList[i + 1]; port++) {
               try {
               client = getSocket(hostNameForSocketConnection, port);
               byte[] resultBuff = sendAndWaitCommon(client, ctx, nsOverridable, xmlToSend, asBytes);
               // The port is recorded only after a full request and response succeed, not merely
               // after the connect.
               targetPort = port;
               return resultBuff;
              }
            catch (ConnectException ce)
              {
              if (FINEST.enabled())
              {
                  ce.printStackTrace(FINEST);
              }
              lastException = ce;
                // Past the deadline this leaves only the current range; each remaining range still
                // gets one attempt at its first port.
                if (System.currentTimeMillis() > retryUntil) break;
              } finally {
              // Clearing client after every attempt keeps the do-while condition client == null
              // true, so only the deadline ends the retries.
              close(client);
              client = null;
                }
            }
         }

         // no port accepted the connection; retry until retryUntil
         if (lastException != null) {
            try {
               // Sleeps for the smaller of the time left and 500 ms: with 200 ms left it sleeps
               // 200 ms, and with no time left it does not sleep.
               long delay = retryUntil - System.currentTimeMillis();
               if (delay > CONNECT_RETRY_HOLDOFF)
                  delay = CONNECT_RETRY_HOLDOFF;
               if (delay > 0) {
                  Thread.sleep(delay);
                  if(WARNING.enabled())
                     WARNING.println("Retrying...");
               }
            } catch (InterruptedException ie) {
            }
         }
      }
      while (client == null && System.currentTimeMillis() < retryUntil);

      // After a failed scan, the message is the url and the cause is the last ConnectException
      // seen.
      if (lastException != null) {
         throw (CIMException) new CIMException("CIM_ERR_FAILED", url).initCause(lastException);
      } else {
         throw new CIMException("CIM_ERR_FAILED", url);
      }

   } catch (IOException e) {
      // Failures other than ConnectException are logged and wrapped without any retry.
      e.printStackTrace(ERROR);
      throw (CIMException) new CIMException("CIM_ERR_FAILED", e).initCause(e);
   } catch (GeneralSecurityException e) {
      e.printStackTrace(ERROR);
      throw (CIMException) new CIMException("CIM_ERR_FAILED", e).initCause(e);
   } catch (RuntimeException e) {
      e.printStackTrace(ERROR);
      throw (CIMException) new CIMException("CIM_ERR_FAILED", e).initCause(e);
   } catch (LinkageError e) {
      e.printStackTrace(ERROR);
      throw (CIMException) new CIMException("CIM_ERR_FAILED", e).initCause(e);
   } finally {
      // Closes the socket if an exception left it open; close ignores null.
      close(client);
   }
   }

   /**
    * Writes the POST on an already connected socket and reads the response headers. On an
    * authentication challenge it rebuilds the POST with the new authorization header and writes it
    * again on the same socket. Returns the body lines up to the closing CIM tag, preceded by the
    * headers when asBytes is true, and throws a CIMException for any status other than 200.
    */
   private final byte[] sendAndWaitCommon(Socket client, String ctx, String nsOverridable, String xmlToSend,
                                          boolean asBytes)
                                   throws CIMException, IOException
   {
   String xmlPortion = xmlToSend;

   OutputStream ostr = null;
   InputStream istr = null;
   InputStreamReader inReader = null;
   BufferedReader bufInput = null;
   ByteArrayOutputStream tmpResultStream = null;

   try
     {
     // response data
     String status = null;

     ostr = client.getOutputStream();
     istr = client.getInputStream();

     /**
      * Send the request and read the response; the request is sent again
      * with new credentials when the server answers with a challenge.
      */
     resetAuthenticator(isLocal); //Setup the authorization header if necessary.

     //*********************
     //Perform the first query.
     //*********************
     String header = null;
     // The first POST always carries the full XML and the authHeader that resetAuthenticator just
     // built, which may be empty.
     byte[] buff = xmlGeneration.formatMPostContent(hostNameForHTTPHeader,
                                                       "MethodCall",
                                                       ctx,
                                                       nsOverridable,
                                                       authHeader,
                                                       xmlPortion);
     // After a challenge the loop writes the rebuilt POST once more; xmlPortion is then cleared,
     // so a second challenge ends the loop instead of sending again.
     boolean hadUnauthorizedResponse = false;
     do
       {
       if (ostr != null){
             ostr.write(buff);
             ostr.flush();
       }

       /**
        * Wait on response.
        */
       if (istr != null)
         {
         // New readers are created on each pass over the same socket input stream.
         inReader = new InputStreamReader(istr, "UTF-8");
         bufInput = new BufferedReader(inReader);
       }

       // Each read blocks for up to 5 minutes (300000 ms); a timeout is an IOException, which
       // sendOnSelectedRemotePort wraps in a CIMException.
       client.setSoTimeout(5*60*1000);

        // A fresh buffer on each pass means only the last response's headers and body are
        // returned.
        tmpResultStream = new ByteArrayOutputStream();

       // Cleared only after the resend has been written; a challenge in the reply to the resend
       // then rebuilds buff with a null XML part, and the loop ends without writing it.
       if(hadUnauthorizedResponse)
         xmlPortion = null;

       /**
        * Read the response headers to find the status code and any
        * authentication challenge.
        */
       while ((null != (header = bufInput.readLine())) && !"".equals(header))
       {
          if (FINER.enabled())
             FINER.println("header: " + header);

          if (asBytes)
          {
             // Headers are kept, each with CRLF, only for the byte form.
             tmpResultStream.write(header.getBytes("UTF-8"));
             tmpResultStream.write('\r'); tmpResultStream.write('\n');
          }

          if (header.startsWith("HTTP"))
          {
            // Takes the three characters after the first space, so "HTTP/1.1 401 Unauthorized"
            // gives the status "401".
            int index = header.indexOf(" ") + 1;
            status = header.substring(index, index + 3);
          }

          // Every header line is offered to the authenticator. A challenge marks the response as
          // unauthorized and rebuilds buff, which is written at the top of the next pass. The
          // enableAuthentication check keeps the null authenticator from being used when
          // authentication is off.
          if (enableAuthentication && authenticator.checkResponseHeaderForChallenge(header))
          {
            hadUnauthorizedResponse = true;

            authHeader = authenticator.buildRequestAuthHeader();
            // A null header is turned into an empty string before the POST is rebuilt.
            if (authHeader == null) authHeader = "";

            buff = xmlGeneration.formatMPostContent(hostNameForHTTPHeader, "MethodCall",
                                                       ctx, nsOverridable, authHeader, xmlPortion);
            if(FINE.enabled())
               FINE.println("Challenge received");
          }
       }
       // Writes back the blank line that ended the headers, separating headers from body in the
       // byte form.
       if (asBytes)
          {
          tmpResultStream.write('\r'); tmpResultStream.write('\n');
          }

     }
     while(hadUnauthorizedResponse && xmlPortion != null);

     // After a resend, status is taken from the last response that was read.
     if(!"200".equals(status))
     {
           if ("401".equals(status))
           {
              String msg = "Access denied, client was not authenticated";
              if(WARNING.enabled())
                 WARNING.println(msg);
              // A 401 that remains after any resend is reported with the authentication-failed
              // code instead of the general failure code.
              throw new CIMException(CimClientAuthenticator.CIM_ERR_AUTH_FAILED, msg);
           }
           else
           {
              String msg = "HTTP return code: " + status;
              if(WARNING.enabled())
                 WARNING.println(msg);
              throw new CIMException("CIM_ERR_FAILED", msg);
           }
     }

      if("200".equals(status))
      {
         int i = 1; String tmpStr;

         // The body is read line by line after the blank line and stops at the first line
         // containing </CIM>, so it does not wait for the server to close the connection.
         while (null != (tmpStr = bufInput.readLine()))
         {
            if (FINEST.enabled())
               FINEST.println("xml " + Integer.toString(i++) + ": " +tmpStr);

            // readLine strips line terminators, so every body line is stored with LF and any CRLF
            // in the body is not kept.
            tmpResultStream.write(tmpStr.getBytes("UTF-8"));
            tmpResultStream.write('\n');

            if (0 <= tmpStr.indexOf("</CIM>"))
               break;
         }
   }

     return tmpResultStream.toByteArray();

     } finally {
     // Closing a socket stream also closes the socket; the caller closes the socket itself again,
     // which close tolerates.
     close(inReader);
     close(bufInput);
     close(istr);
     close(tmpResultStream);
     close(ostr);
        }
   }

   /**
    * Closes without throwing: null is ignored and an IOException is logged at FINE. An open socket
    * first gets a 60 second timeout.
    */
   public static void close(Socket resource)
   {
   try {
   if (resource != null){
        if (!resource.isClosed()) resource.setSoTimeout(60*1000);
        resource.close();
   }
   }
   catch (IOException e)
       {
       if (FINE.enabled())
          {
          FINE.println("Exception closing socket:");
          e.printStackTrace(FINE);
       }
   }
   }

   /**
    * The stream and reader overloads below follow the socket version: null is ignored and an
    * IOException is logged at FINE, never thrown.
    */
   public static void close(ByteArrayInputStream resource)
   {
   try {
   if (resource != null){
        resource.close();
       }
   }
   catch (IOException e)
       {
       if (FINE.enabled())
          {
          FINE.println("Exception closing ByteArrayInputStream:");
          e.printStackTrace(FINE);
       }
   }
   }

   public static void close(ByteArrayOutputStream resource)
   {
   try {
   if (resource != null){
        resource.close();
   }
   }
   catch (IOException e)
       {
       if (FINE.enabled())
          {
          FINE.println("Exception closing ByteArrayOutputStream:");
          e.printStackTrace(FINE);
       }
   }
   }

   public static void close(OutputStream resource)
   {
   try {
   if (resource != null){
        resource.close();
   }
   }
   catch (IOException e)
       {
       if (FINE.enabled())
          {
          FINE.println("Exception closing OutputStream:");
          e.printStackTrace(FINE);
       }
   }
   }

   public static void close(BufferedReader resource)
   {
   try {
   if (resource != null){
        resource.close();
       }
   }
   catch (IOException e)
       {
       if (FINE.enabled())
          {
          FINE.println("Exception closing BufferedReader:");
          e.printStackTrace(FINE);
       }
   }
   }

   public static void close(InputStreamReader resource)
   {
   try {
   if (resource != null){
        resource.close();
    }
   }
   catch (IOException e)
       {
       if (FINE.enabled())
          {
          FINE.println("Exception closing InputStreamReader:");
          e.printStackTrace(FINE);
       }
   }
   }

   /**
    * Also handles the keystore FileInputStream in initializeKeyStore, which resolves to this
    * overload.
    */
   public static void close(InputStream resource)
   {
   try {
   if (resource != null){
        resource.close();
       }
   }
   catch (IOException e)
       {
       if (FINE.enabled())
          {
          FINE.println("Exception closing InputStream:");
          e.printStackTrace(FINE);
       }
   }
   }

   /**
    * Returns an SSL socket when SSLEnabled is set, otherwise a plain socket already connected to
    * the host and port. A refused plain connect throws ConnectException, which the scan in
    * sendOnSelectedRemotePort treats as a signal to try the next port.
    */
   private Socket getSocket(String hostname, int port)
       throws IOException, KeyManagementException, NoSuchAlgorithmException, NoSuchProviderException
       {
   if (SSLEnabled)
      return getSSLSocket(hostname, port);

   if(FINEST.enabled())
      FINEST.println(ClientConnection.class.getName() + ".getSocket(" + hostname + ":" + port + ")");
   Socket result = new Socket(hostname, port);

   if(FINE.enabled())
      FINE.println("Obtained socket " + result);
   return result;
}

   /**
    * Builds a new SSL context on each attempt, using key managers from keystoreCredential and the
    * default trust managers, then connects and completes the handshake before returning. For local
    * servers the socket is bound to the loopback address and localPrivilegedPort. A BindException
    * moves to the next lower port until MAX_LOCAL_BIND_ATTEMPTS retries are used up or the 9.5
    * second deadline passes. Remote sockets turn on HTTPS endpoint identification, so the server
    * certificate must match the host name.
    */
   private SSLSocket getSSLSocket(String hostname, int port)
       throws IOException, KeyManagementException, NoSuchAlgorithmException, NoSuchProviderException
       {
   if(FINEST.enabled())
      FINEST.println(ClientConnection.class.getName() + ".getSSLSocket(" + hostname + ":" + port +
                      (isLocal ? (", local:" + localPrivilegedPort) : "") + ")");

   SSLSocket sslSocket = null;
   if (Security.getProvider("com.ibm.jsse2.IBMJSSEProvider2") == null)
     {
   Security.addProvider(new IBMJSSEProvider2());
   }
   int retryLimit = MAX_LOCAL_BIND_ATTEMPTS;
   long retryUntil = System.currentTimeMillis() + CONNECT_RETRY_INTERVAL - CONNECT_RETRY_HOLDOFF;
   InetAddress lHostAddr = InetCache.getLoopback();
   do
     {
   try
     {
           KeyManager[] km = initializeKeyStore(keystoreCredential);
           SSLContext cx = SSLContext.getInstance("SSL", "IBMJSSE2");
           cx.init(km, null, null);

           SSLSocketFactory factory = cx.getSocketFactory();

      if (isLocal)
        {
        sslSocket = (SSLSocket) factory.createSocket(hostname, port,
                                                      lHostAddr,
                                                      localPrivilegedPort);
      }
      else
        {
        sslSocket = (SSLSocket) factory.createSocket(hostname, port);
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(sslParameters);
      }
      sslSocket.startHandshake();

      SSLSession session = sslSocket.getSession();
      // The cipher suite is logged only when the first attempt succeeds, while retryLimit still
      // has its starting value.
      if(FINE.enabled() && (retryLimit == MAX_LOCAL_BIND_ATTEMPTS))
         FINE.println("cipher suite: " + session.getCipherSuite());
    }
   catch (BindException ex)
     {
      // Gives up once the retries are used up or the deadline has passed, throwing a BindException
      // that names the port and keeps the original exception as its cause.
      if ((retryLimit == 0) || (System.currentTimeMillis() > retryUntil))
        {
        if(FINEST.enabled())
           FINEST.println("Could not bind SSL socket" + localPrivilegedPort);

        BindException bx = new BindException("Can not bind SSL socket " +
                                   localPrivilegedPort);
        bx.initCause(ex);
        throw bx;
      }

      //Try the next local privileged port
      localPrivilegedPort--;
      // Counting down from 700, port 1 is followed by 0, which wraps to 1023 instead.
      if (localPrivilegedPort == 0)
         localPrivilegedPort = 1023; //1023 is the highest privileged port
      // Keeps the loop running after a bind failure; a successful handshake leaves sslSocket set
      // and ends the loop, and any other exception leaves the method.
      sslSocket = null;
      retryLimit--;
    }
     }
   while (sslSocket == null);
   if(FINE.enabled())
      FINE.println("Obtained SSL socket " + sslSocket);
   return sslSocket;
}

   /**
    * @param keystoreCredential KeystoreCredential supplied by caller
    * @return KeyManager[] Key managers to be used in this SSL session
    */
   static KeyManager[] initializeKeyStore(KeystoreCredential keystoreCredential)
   {
      // Returns null when the credential, its path or its password is missing, or when loading
      // fails. Failures are logged, not thrown, and with null key managers the SSL context falls
      // back to its default key managers.
      KeyManager[] kmarray = null;
      KeyStore ks = null;
     if (keystoreCredential != null)
     {
       if(FINER.enabled())
         FINER.println("Keystore credential not null");
       String keystoreFilepath = keystoreCredential.getKeystoreFilepath();
       PasswordCredential keystorePassword = keystoreCredential.getKeystorePassword();
       String password = null;
       if (keystorePassword != null)
             {
         password = keystorePassword.getUserPassword();
       }
       if (keystoreFilepath != null && password != null)
         {
         try
       {
      //Specify the keystore here.
      ks = KeyStore.getInstance("JKS");
      // Expects a JKS keystore at the given path, since that is the type requested just above.
      FileInputStream keystoreStream = new FileInputStream(keystoreFilepath);
      try
      {
         ks.load(keystoreStream, password.toCharArray());
      }
      finally
      {
         // The file is closed before the key manager step, whether or not load succeeded.
         close(keystoreStream);
      }

         KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("IbmX509", "IBMJSSE2");
         // The same password unlocks both the keystore file and the keys inside it.
         keyManagerFactory.init(ks, password.toCharArray());
         kmarray = keyManagerFactory.getKeyManagers();
      }
       catch (FileNotFoundException fnfe)
       {
         // A missing keystore file is only a warning, and the connection proceeds without these
         // key managers.
         if(WARNING.enabled())
         {
           WARNING.println("Keystore file not found:");
           fnfe.printStackTrace(WARNING);
           WARNING.println("Proceeding with handshake");
         }
       }
       catch (Exception ex)
       {
         // Any other failure, such as a wrong password, is logged at ERROR, and kmarray stays null
         // because it is assigned last.
         ERROR.println("Keystore initialization failed:");
       ex.printStackTrace(ERROR);
       }
     }
   }
     return kmarray;
}

   /**
    * This resets the authenticator to allow for another request/response transaction.
    */
   protected void resetAuthenticator(boolean isLocal)
   {
     // Without enableAuthentication nothing is reset and authHeader keeps its current value.
     if (enableAuthentication)
     {
      authenticator.clearRequest();
      if (isLocal)
        {
        authenticator.setAuthType(2); // local authentication

        // For a LocalUserPrincipal userID is null, so local authentication runs as
        // defaultPrivilegedUser.
        if (userID == null || userID.length() == 0)
            authenticator.setUserName(defaultPrivilegedUser);
        else
          authenticator.setUserName(userID);
      }
      else
        {
        authenticator.setAuthType(1); // user name and password
        authenticator.setUserName(userID);
        authenticator.setPassword(userPW);
      }

      try
        {
        // A null result means no header is needed and becomes empty; on an IOException the
        // previous authHeader is left in place.
        authHeader = authenticator.buildRequestAuthHeader();
        if(FINE.enabled())
           FINE.println("resetAuthenticator: " + (authHeader == null ? "no header" : "header built"));
        if (authHeader == null)
           authHeader = "";
      }
      catch (IOException e)
        {
        if(WARNING.enabled())
        {
           WARNING.println("Could not create authorization header");
           e.printStackTrace(WARNING);
        }
       }
     }
   }

   public static final String stripProtocol(String oldUrl)
   {
   String resultString = oldUrl;
   int index = resultString.indexOf(PROTOCOL_SEPARATOR);
   if (index > -1)
     resultString = resultString.substring(0, index);
   else resultString = "";
   return resultString;
}

   public static final String stripHostName(String oldUrl)
   {
   String resultString = oldUrl;
   int index = resultString.indexOf(PROTOCOL_SEPARATOR);
   if (index > -1 && index + PROTOCOL_SEPARATOR.length() < resultString.length())
   {
     resultString = resultString.substring(index +
                                           PROTOCOL_SEPARATOR.length());
   }
   //From this point forward, only a host name and optional port either exists or...
   index = resultString.indexOf(PORT_SEPARATOR);
   if (index > -1)
   {
     resultString = resultString.substring(0, index);
   }
   return resultString;
}

   public static final String stripPort(String oldUrl)
   {
   String resultString = oldUrl;
   int index = resultString.indexOf(PROTOCOL_SEPARATOR);
   if (index > -1 && index + PROTOCOL_SEPARATOR.length() < resultString.length())
      resultString = resultString.substring(index + PROTOCOL_SEPARATOR.length());
   //From this point forward, only a host name and optional port either exists or...
   index = resultString.indexOf(PORT_SEPARATOR);
   if (index > -1 && index + PORT_SEPARATOR.length() < resultString.length())
   {
     resultString = resultString.substring(index + PORT_SEPARATOR.length());
   }
   else
   {
      resultString = "";
   }
   return resultString;
}

   /**
    * Parses a comma-separated list of single ports and inclusive ranges into pairs, for example
    * "5988,6000-6002" into {5988, 5989, 6000, 6003}. The default port for the current SSL setting
    * is used when no port is given. A list that names exactly one port also sets targetPort, so no
    * scan is needed.
    */
   private final void setPortList(String urlString)
   {
   ArrayList portList = new ArrayList();

   // skip the host name, get the port part
   String portSpec = stripPort(urlString);

   if ("".equals(portSpec))
     portSpec = Integer.toString(SSLEnabled ? CIM_XML_HTTPS_PORT : CIM_XML_HTTP_PORT);

   FINEST.println("Portlist is " + portSpec);

   do
     {
   String portItem;

   // Each pass takes the text before the next comma. A trailing comma ends the loop because the
   // rest is empty, and an empty item parses to the default port.
   int index = portSpec.indexOf(',');
   if (index > -1)
         {
   portItem = portSpec.substring(0, index);
   portSpec = portSpec.substring(index + 1);
   }
   else
   {
    portItem = portSpec;
        portSpec = "";
   }

   index = portItem.indexOf('-');
   if (index > -1)
         {
   int firstPort = parsePortNumber(portItem.substring(0, index));
   int lastPort = parsePortNumber(portItem.substring(index + 1));
   // A reversed range such as "6002-6000" is not swapped; it is replaced by the single default
   // port.
   if (firstPort > lastPort)
    {
    if(WARNING.enabled())
      WARNING.println("Invalid port range: " + portItem);
    firstPort = lastPort = SSLEnabled ? CIM_XML_HTTPS_PORT : CIM_XML_HTTP_PORT;
   }
   portList.add(new Integer(firstPort));
   // Stored as one past the last port, so the scan loop can use < as its bound.
   portList.add(new Integer(lastPort + 1));
   }
   else
     {
    int port = parsePortNumber(portItem);
    portList.add(new Integer(port));
   portList.add(new Integer(port + 1));
   }
   }
   while (!"".equals(portSpec));

   // Only a list describing exactly one port, such as "5988" or "5988-5988", fixes targetPort in
   // advance.
   if (portList.size() == 2 &&
       ((Integer)portList.get(0)).intValue() == ((Integer)portList.get(1)).intValue() - 1)
       targetPort = ((Integer)portList.get(0)).intValue();

   // copy into an int[] array
   this.portList = new int[portList.size()];
   for (int i = 0; i < this.portList.length; i++)
     this.portList[i] = ((Integer)portList.get(i)).intValue();
}

   /**
    * Parses one port number. Text that is not a number, or that falls outside 1 to 65535, is
    * logged and replaced by 5989 with SSL or 5988 without, so SSLEnabled must already be set.
    */
   private final int parsePortNumber(String number)
   {
   int result;
   try
     {
   result = Integer.parseInt(number);
   }
   catch (NumberFormatException e)
   {
    if(WARNING.enabled())
      e.printStackTrace(WARNING);
     result = SSLEnabled ? CIM_XML_HTTPS_PORT : CIM_XML_HTTP_PORT;
   }
   // 0xffff is 65535, the largest TCP port number.
   if (result <= 0 || result > 0xffff)
   {
     if(WARNING.enabled())
     WARNING.println("Port number out of range: " + number);
   result = SSLEnabled ? CIM_XML_HTTPS_PORT : CIM_XML_HTTP_PORT;
   }

   return result;
}
}

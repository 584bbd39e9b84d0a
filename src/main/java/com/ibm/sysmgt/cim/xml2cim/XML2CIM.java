/*
 * Bridges CIM-XML requests to a local CIM object manager. Each request arrives HTTP-framed from a
 * pair of files, from standard input, or from a loopback server socket, and gets one response
 * back. processRequest skips the header lines, buffers the body up to the line holding </CIM>,
 * parses it with CimXml and passes the first parsed element to processMethodCall for extrinsic
 * method calls or to processIMethodCall for intrinsic operations. Both handlers build the
 * namespace string from the request, open a new com.ibm.sysmgt.cim.wmi.CIMClient for each server
 * call, and turn the result or the CIMException into a simple response element. processRequest
 * wraps that element with formatMPostRspHeader and writes it out, and every method shares the
 * static trace levels declared at the end of the class.
 */
package com.ibm.sysmgt.cim.xml2cim;

import com.ibm.sysmgt.cim.cimfac.CIMOMHandle;
import com.ibm.sysmgt.cim.client.CIMClient;
import com.ibm.sysmgt.cim.client.CimClass;
import com.ibm.sysmgt.cim.client.CimClassName;
import com.ibm.sysmgt.cim.client.CimInstance;
import com.ibm.sysmgt.cim.client.CimInstanceName;
import com.ibm.sysmgt.cim.client.CimLocalClassPath;
import com.ibm.sysmgt.cim.client.CimLocalInstancePath;
import com.ibm.sysmgt.cim.client.CimLocalNameSpacePath;
import com.ibm.sysmgt.cim.client.CimNameSpace;
import com.ibm.sysmgt.cim.client.CimValueNamedInstance;
import com.ibm.sysmgt.cim.client.CimXml;
import com.ibm.sysmgt.cim.client.ClientConnection;
import com.ibm.sysmgt.cim.client.MessageIMethodCall;
import com.ibm.sysmgt.cim.client.MessageIParamValue;
import com.ibm.sysmgt.cim.client.MessageMethodCall;
import com.ibm.sysmgt.cim.client.MessageParamValue;
import com.ibm.sysmgt.cim.client.xmlGeneration;
import com.ibm.sysmgt.trace.TraceLevel;
import com.ibm.sysmgt.trace.TracedPackage;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMParameter;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.security.LocalPasswordCredential;
import com.sun.wbem.security.LocalUserPrincipal;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This program waits for xml input stream on port 5988.
 *
 * A CIM request is routed to the CIM server on this machine
 * and the result is returned to the listener.
 */
public class XML2CIM {

    /**
     * Picks the mode from the argument count: two names mean input file then output file, the
     * single word "pipe" means standard input to standard output, no arguments starts the socket
     * server, and anything else prints usage and exits with status 1.
     */
    public static void main(String[] arguments) {

        // Lets the trace package pick up level changes before the first CONFIG check below, so
        // startup messages follow the current settings.
        tracedPackage.pollForUpdates();

        if (CONFIG.enabled())
            CONFIG.println("Starting");

        // Only one request is handled in file mode, because processRequest reads a single header
        // and body and then closes both streams.
        if (arguments.length == 2) {
            if (CONFIG.enabled())
                CONFIG.println("Reading file");

            // The IOException caught here can only come from opening the two files, since
            // processRequest catches every exception itself.
            try {
                processRequest(new FileInputStream(arguments[0]), new FileOutputStream(arguments[1]));
            } catch (IOException e) {
                System.out.println("IOException : " + e.toString());
                System.exit(1);
            }
        } else if (arguments.length == 1 && arguments[0].equals("pipe")) {
            // processRequest closes the streams it is given, so System.in and System.out are
            // closed after this single request.
            if (CONFIG.enabled())
                CONFIG.println("Reading standard input");

            processRequest(System.in, System.out);

            if (CONFIG.enabled())
                CONFIG.println("End process request");
        } else if (arguments.length == 0) {
            // run() loops forever accepting connections, so this branch returns only if the server
            // socket fails.
            if (CONFIG.enabled())
                CONFIG.println("Reading from port 5988");
            run();
        } else {
            System.out.println("Argument missing.  Please specify XML input/output file names.");
            System.exit(1);
        }
    }

    /**
     * Serves one connection at a time on the calling thread: each accepted socket is read,
     * answered and closed by processRequest before the next accept, so a slow client holds up all
     * the others.
     */
    public static void run() {

        try {
            // Binding to the loopback address means only processes on this host can connect; 50 is
            // the backlog of pending connections the socket may queue while one request is being
            // handled.
            ServerSocket server = new ServerSocket(ClientConnection.CIM_XML_HTTP_PORT, 50,
                    InetAddress.getLoopbackAddress());
            // Any exception from accept or socket creation leaves the loop and ends run() after
            // printing it; errors inside processRequest are caught there and do not stop the loop.
            while (true) {
                Socket sock = server.accept();
                processRequest(sock.getInputStream(), sock.getOutputStream());
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Handles exactly one request end to end. Header lines are skipped, the body is collected line
     * by line until a line contains </CIM> or the stream ends, then parsed and dispatched, and the
     * response is written as UTF-8 and flushed. On any exception the error is only logged and
     * printed, no response bytes are written, and the finally block still closes both streams,
     * which for a socket drops the connection.
     */
    public static void processRequest(InputStream inputStream, OutputStream outputStream) {
        String line;

        try {
            // Both header and body are decoded as UTF-8, and the body is encoded back to UTF-8
            // below, so non-ASCII characters survive the round trip through the byte buffer.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF8");
            BufferedReader in = new BufferedReader(inputStreamReader);

            // The first empty line ends the HTTP headers; reaching end of stream also ends the
            // loop, after which the body loop reads nothing.
            do {
                line = in.readLine();
                if (line == null || line.length() == 0)
                    break; // got the blank line
                if (FINEST.enabled())
                    FINEST.println(line); // http header line
            } while (true);
 
            // read the body
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
    
            // The loop stops after the line that contains </CIM>, so anything after the closing
            // tag on later lines is never read; with a keep-alive connection this keeps readLine
            // from waiting for more input. For example, a body of "<CIM>", "<MESSAGE ...>",
            // "</CIM>" is read as three lines and stored as those lines each followed by a
            // newline.
            do {
                line = in.readLine();
                if (line == null)
                    break;
                if (FINEST.enabled())
                    FINEST.println(line);
                // readLine strips the line terminator, so a single '\n' is written back after each
                // line; any CR LF endings in the body therefore become LF in the buffered copy.
                baos.write(line.getBytes("UTF8"));
                baos.write('\n');
            } while (line.indexOf("</CIM>") == -1);

            // The collected body is re-read from memory so that the parser sees a finite stream
            // ending at the closing tag rather than the open socket.
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            InputStreamReader isr = new InputStreamReader(bais, "UTF8");
            BufferedReader bir = new BufferedReader(isr);
            // The parser keeps its results and the message ID, which are read back through
            // getResult and getMessageID after performParse returns.
            CimXml cimXml = new CimXml();
            cimXml.performParse(bir);
            // Only the first parsed element is handled, so a multi-request message gets an answer
            // for its first call only.
            Object request = cimXml.getResult().elementAt(0);
            String messageID = cimXml.getMessageID();
            String messageSimpleRspElement = null;
            // A MessageMethodCall is an extrinsic method on a class or instance; a
            // MessageIMethodCall is an intrinsic operation named by the CIM operation, such as
            // GetClass.
            if (request instanceof MessageMethodCall) {
                if (CONFIG.enabled())
                    CONFIG.println("MessageMethodCall");

                messageSimpleRspElement = processMethodCall((MessageMethodCall) request, messageID);
            } else if (request instanceof MessageIMethodCall) {
                if (CONFIG.enabled())
                    CONFIG.println("MessageIMethodCall");

                messageSimpleRspElement = processIMethodCall((MessageIMethodCall) request, messageID);
            }

            // The handler returns only the inner response element; this call adds the outer
            // framing for a MethodResponse before it is sent.
            String fullRspMsg = xmlGeneration.formatMPostRspHeader("MethodResponse", messageSimpleRspElement);
            outputStream.write(fullRspMsg.getBytes("UTF8"));

            // Flushing before the finally block closes the stream makes sure the whole response is
            // handed to the socket or file first.
            outputStream.flush();

            if (FINEST.enabled())
                FINEST.println(fullRspMsg);
        } catch (Exception e) {
            if (CONFIG.enabled())
                CONFIG.println("Exception" + e.toString());

            e.printStackTrace();
        } finally {
            // Closing errors are swallowed because the response, if any, has already been flushed
            // and nothing more can be reported to the caller.
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Runs an extrinsic CIM method. It first fetches the class definition to learn the method's
     * parameter declarations, builds the IN argument vector in declaration order, invokes the
     * method through a second client connection, and then renders the return value followed by
     * each OUT parameter in declaration order. Any failure while fetching the class or invoking
     * the method is returned as an ERROR element through formatMethodError rather than thrown.
     */
    static String processMethodCall(MessageMethodCall methodCall, String messageID) {

        String messageSimpleRspElement = null;
        String methodName = methodCall.getName();
        // A call names either an instance path or a class path; the instance path wins when both
        // are present, and the class path is used for static calls on a class.
        CimLocalInstancePath instancePath = methodCall.getLocalInstancePath();
        CimLocalClassPath classPath = methodCall.getLocalClassPath();
        CIMObjectPath objectPath = null;
        CimLocalNameSpacePath cimLocalNameSpacePath = null;

        // generate CIM object path and CIM name space
        if (instancePath != null) {
            // When the instance path is used, objectPath keeps its key bindings, so invokeMethod
            // below targets that instance.
            objectPath = CIMClient.generateCIMObjectPath(instancePath);
            cimLocalNameSpacePath = instancePath.getLocalNameSpacePath();
        } else {
            objectPath = CIMClient.generateCIMObjectPath(classPath);
            cimLocalNameSpacePath = classPath.getLocalNameSpacePath();
        }

        // get name space string
        Vector nameSpaces = cimLocalNameSpacePath.getNameSpace();
        // The namespace components are joined with "/", so components root and cimv2 give
        // "root/cimv2". The request must carry at least one component, because elementAt(0) is
        // read before the loop.
        String nsStr = ((CimNameSpace) nameSpaces.elementAt(0)).getName();
        for (int i = 1; i < nameSpaces.size(); i++) {
            nsStr = nsStr + "/" + ((CimNameSpace) nameSpaces.elementAt(i)).getName();
        }
        // The formatted namespace is passed to each XML generator below so that reference values
        // in the response are written with this namespace.
        String formattedNSStr = xmlGeneration.formatNameSpaceString(nsStr);
        if (CONFIG.enabled())
            CONFIG.println("CIMObjectPath " + objectPath.toString());

        // get the method parameters
        CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
        // Both the principal and the credential are created with their no-argument constructors
        // and passed to every client opened in this method.
        LocalUserPrincipal up = new LocalUserPrincipal();
        LocalPasswordCredential pc = new LocalPasswordCredential();
        Vector cimParamDecs = null;
        try {
            // This first connection is used only to read the class definition; a new connection is
            // opened later for the invocation.
            CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
            // Building the path from the object name alone drops any keys and namespace, so the
            // lookup asks for the class, not the instance.
            CIMObjectPath cop = new CIMObjectPath(objectPath.getObjectName());
            CIMClass cc = wmic.getClass(cop, false);
            if (CONFIG.enabled())
                CONFIG.println("Method name is " + methodName);

            // If the class has no method with this name the resulting exception is caught below
            // and reported as an error response.
            cimParamDecs = cc.getMethod(methodName).getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            if (CONFIG.enabled())
                CONFIG.println("Exception : " + e.toString());
            return formatMethodError(messageID, methodName, e);
        }

        // prepare all IN CIM Values
        Vector cimInputValues = new Vector();
        // IN values are collected in the order the class declares its parameters, not in the order
        // the request lists them; parameters without a true IN qualifier are skipped. For
        // declarations A(IN), B(OUT), C(IN, OUT) the vector becomes [A, C].
        for (int i = 0; i < cimParamDecs.size(); i++) {
            CIMParameter currentCIMParam = (CIMParameter) cimParamDecs.elementAt(i);
            CIMQualifier q = currentCIMParam.getQualifier("IN");
            // The qualifier value is expected to wrap a Boolean, so an IN qualifier set to false
            // is treated as absent.
            if (q != null && ((Boolean) q.getValue().getValue()).booleanValue()) {
                String paramName = currentCIMParam.getName();
                MessageParamValue pv = methodCall.getParamValue(paramName);
                CIMDataType currentCIMParamType = currentCIMParam.getType();

                // a missing parameter value is passed on as a null value
                if (pv == null) {
                    // Adding a placeholder rather than skipping keeps every later value at the
                    // position matching its declaration.
                    cimInputValues.addElement(new CIMValue(null));
                    continue;
                }
                // The request value is converted using the declared CIM type and array flag, so
                // the same text becomes the type the method expects.
                CIMValue cimValue = CIMClient.generateCIMValue(currentCIMParamType.getType(),
                        currentCIMParamType.isArrayType(), pv.getValue());
                cimInputValues.addElement(cimValue);
            }
        }

        // call the method
        Vector outValues = new Vector();
        // invokeMethod fills outValues with the OUT parameter values in declaration order, which
        // the loop further down relies on.
        CIMValue rCIMValue = null;
        try {
            CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
            // The namespace is cleared from the path so that only class and keys are sent; the
            // namespace reaches the server through cimName given to the client.
            objectPath.setNameSpace(null);
            if (CONFIG.enabled())
                CONFIG.println("CIMObjectPath " + objectPath.toString());

            // The second catch does not print the stack trace but still maps the exception to an
            // ERROR response with formatMethodError.
            rCIMValue = wmic.invokeMethod(objectPath, methodName, cimInputValues, outValues);
        } catch (Exception e) {
            if (CONFIG.enabled())
                CONFIG.println("Exception : " + e.toString());
            return formatMethodError(messageID, methodName, e);
        }
      
        // format the return value
        StringBuffer sbReturn = new StringBuffer();
        // The return value goes first, then one PARAMVALUE per OUT parameter, matching the order
        // in which they are appended below.
        sbReturn.append("<RETURNVALUE>");
        sbReturn.append(CIMClient.generateXMLValue(rCIMValue, formattedNSStr)).append("\n");
        sbReturn.append("</RETURNVALUE>");
        // vCount advances only on OUT parameters, so it indexes outValues independently of i. With
        // declarations A(IN), B(OUT), C(IN, OUT), B takes outValues[0] and C takes outValues[1].
        int vCount = 0;
        for (int i = 0; i < cimParamDecs.size(); i++) {
            CIMParameter currentCIMParam = (CIMParameter) cimParamDecs.elementAt(i);
            CIMQualifier q = currentCIMParam.getQualifier("OUT");
            if (q != null && ((Boolean) q.getValue().getValue()).booleanValue()) {
                // This relies on outValues holding one value for each declared OUT parameter.
                CIMValue cv = (CIMValue) outValues.elementAt(vCount++);
                sbReturn.append("<PARAMVALUE NAME=\"").append(currentCIMParam.getName()).append("\">\n");
                sbReturn.append(CIMClient.generateXMLValue(cv, formattedNSStr)).append("\n");
                sbReturn.append("</PARAMVALUE>");
            }
        }

        // format the return value messages
        messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspMethodCallElement(messageID, methodName,
                sbReturn.toString());
        // The response element is logged only at the CONFIG trace level.
        if (CONFIG.enabled())
            CONFIG.println(messageSimpleRspElement);

        return messageSimpleRspElement;
    }

    // a METHODRESPONSE with the ERROR of a failed method call
    static String formatMethodError(String messageID, String methodName, Exception e) {
        // A CIMException keeps its own ID; any other exception is reported as CIM_ERR_FAILED. The
        // ID gives the numeric CODE through CIMException.getXmlCode and is also used as the
        // DESCRIPTION text, so a NullPointerException yields DESCRIPTION="CIM_ERR_FAILED" with the
        // code for that ID.
        String id = (e instanceof CIMException) ? ((CIMException) e).getID() : "CIM_ERR_FAILED";
        return xmlGeneration.formatMessageSimpleRspMethodCallElement(messageID, methodName,
                "<ERROR CODE=\"" + CIMException.getXmlCode(id) + "\" DESCRIPTION=\"" + id + "\" />\n");
    }

    /**
     * Dispatches an intrinsic operation by exact, case-sensitive name. Each supported branch reads
     * its parameters with the CIM defaults (localOnly true, includeQualifiers true,
     * includeClassOrigin false, deepInheritance false), opens its own client, calls the matching
     * CIMOMHandle operation, and formats either the result or the CIMException as the response
     * element. Only CIMException is caught in the branches; other exceptions, for example from a
     * missing required parameter, reach the catch in processRequest, where no response is written.
     */
    static String processIMethodCall(MessageIMethodCall methodCall, String messageID) {

        String messageSimpleRspElement = null;
        String methodName = methodCall.getName();
        CimLocalNameSpacePath cimLocalNameSpacePath = methodCall.getLocalNameSpacePath();

        // get the name space and formatted name space
        Vector nameSpaces = cimLocalNameSpacePath.getNameSpace();
        // The same "/" join as in processMethodCall: components root and cimv2 give "root/cimv2",
        // and at least one component must be present.
        String nsStr = ((CimNameSpace) nameSpaces.elementAt(0)).getName();
        for (int i = 1; i < nameSpaces.size(); i++) {
            nsStr = nsStr + "/" + ((CimNameSpace) nameSpaces.elementAt(i)).getName();
        }
        // Every branch uses this formatted string when rendering classes, instances, names or
        // values.
        String formattedNSStr = xmlGeneration.formatNameSpaceString(nsStr);
        if (CONFIG.enabled())
            CONFIG.println("Name Space is " + nsStr);

        // a list of IMethods
        if (methodName.equals("GetClass")) {

            // get the input parameters needed
            boolean localOnly = true;
            // These defaults stay in effect when the request omits a flag or sends a value other
            // than TRUE or FALSE.
            boolean includeQualifiers = true;
            boolean includeClassOrigin = false;
            Vector plVector = new Vector();

            if (CONFIG.enabled())
                CONFIG.println("GetClass");

            // get class name
            MessageIParamValue iPv = methodCall.getIParamValue("ClassName");
            // ClassName is required here: the parameter is dereferenced without a null check.
            String className = ((CimClassName) iPv.getValue()).getName();
            if (CONFIG.enabled())
                CONFIG.println("ClassName is " + className);

            // get localOnly
            localOnly = getBooleanIParameter(methodCall, "LocalOnly", localOnly);

            // Each flag is read independently, so the request may supply any subset of them.
            if (CONFIG.enabled())
                CONFIG.println("LocalOnly is " + localOnly);

            // get includeQualifiers
            includeQualifiers = getBooleanIParameter(methodCall, "IncludeQualifiers", includeQualifiers);

            if (CONFIG.enabled())
                CONFIG.println("IncludeQualifiers is " + includeQualifiers);

            // get includeClassOrigin
            includeClassOrigin = getBooleanIParameter(methodCall, "IncludeClassOrigin", includeClassOrigin);

            if (CONFIG.enabled())
                CONFIG.println("IncludeClassOrigin is " + includeClassOrigin);

            // get propertyList if any
            iPv = methodCall.getIParamValue("PropertyList");
            // Without a PropertyList the empty vector gives a zero-length array, so getClass
            // receives an empty array, not null.
            if (iPv != null) {
                plVector = (Vector) iPv.getValue();
                if (CONFIG.enabled())
                    CONFIG.println("PropertyList is " + plVector.toString());
            }
            // The property names are copied into an array because getClass takes a String[]; each
            // element must already be a String.
            String propertyList[] = new String[plVector.size()];
            for (int i = 0; i < plVector.size(); i++) {
                propertyList[i] = (String) plVector.elementAt(i);
            }

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            // Each operation opens its own client for this namespace on localhost; nothing is kept
            // between requests.
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();
            CIMClass cc = null;

            StringBuffer sbn = new StringBuffer();
            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                CIMObjectPath cop = new CIMObjectPath(className);
                // The flags and property list are passed in the order the CIMOMHandle signature
                // expects: localOnly, includeQualifiers, includeClassOrigin, then properties.
                cc = wmic.getClass(cop, localOnly, includeQualifiers, includeClassOrigin, propertyList);
                sbn.append(CIMClient.generateXMLClass(cc, formattedNSStr)).append("\n");

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "GetClass", sbn.toString());

            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                // The CIMException ID gives both the numeric code, turned to text with
                // Integer.toString, and the description passed on to the error element.
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "GetClass", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }

            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);

        } else if (methodName.equals("GetInstance")) {

            // get the input parameters needed
            boolean localOnly = true;
            // GetInstance uses the same defaults as GetClass.
            boolean includeQualifiers = true;
            boolean includeClassOrigin = false;
            Vector plVector = new Vector();

            if (CONFIG.enabled())
                CONFIG.println("GetInstance");

            // get rInstance
            MessageIParamValue iPv = methodCall.getIParamValue("InstanceName");
            // InstanceName is required and must hold a CimInstanceName; its key bindings are
            // carried into the object path below.
            CimInstanceName rInstance = (CimInstanceName) iPv.getValue();
            // Unlike GetClass, the path here includes the keys, so the server looks up that single
            // instance.
            CIMObjectPath cop = CIMClient.generateCIMObjectPath(rInstance);
            if (CONFIG.enabled())
                CONFIG.println("InstanceName is " + cop.toString());

            // get localOnly
            localOnly = getBooleanIParameter(methodCall, "LocalOnly", localOnly);
            if (CONFIG.enabled())
                CONFIG.println("LocalOnly is " + localOnly);

            // get includeQualifiers
            includeQualifiers = getBooleanIParameter(methodCall, "IncludeQualifiers", includeQualifiers);
            if (CONFIG.enabled())
                CONFIG.println("IncludeQualifiers is " + includeQualifiers);

            // get includeClassOrigin
            includeClassOrigin = getBooleanIParameter(methodCall, "IncludeClassOrigin", includeClassOrigin);

            if (CONFIG.enabled())
                CONFIG.println("IncludeClassOrigin is " + includeClassOrigin);

            // get propertyList if any
            iPv = methodCall.getIParamValue("PropertyList");
            if (iPv != null) {
                plVector = (Vector) iPv.getValue();
                if (CONFIG.enabled())
                    CONFIG.println("PropertyList is " + plVector.toString());
            }
            String propertyList[] = new String[plVector.size()];
            for (int i = 0; i < plVector.size(); i++) {
                propertyList[i] = (String) plVector.elementAt(i);
            }

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();
            CIMInstance ci = null;

            StringBuffer sbn = new StringBuffer();
            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                // The instance comes back with the flags and property list given, in the same
                // order as getClass uses.
                ci = wmic.getInstance(cop, localOnly, includeQualifiers, includeClassOrigin, propertyList);
                sbn.append(CIMClient.generateXMLInstance(ci, formattedNSStr)).append("\n");

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "GetInstance", sbn.toString());
            } catch (CIMException e) {
                if (CONFIG.enabled()) {
                    CONFIG.println("Exception : ");
                    e.printStackTrace(CONFIG);
                }
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "GetInstance", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }

            if (CONFIG.enabled()) {
                // ci is still null here when getInstance threw, so the log then shows null.
                CONFIG.println("CIMInstance: " + ci);

                CONFIG.println(messageSimpleRspElement);
            }

        } else if (methodName.equals("DeleteClass")) {

            String className = null;

            if (CONFIG.enabled())
                CONFIG.println("DeleteClass");

            // get class name
            MessageIParamValue iPv = methodCall.getIParamValue("ClassName");
            // ClassName is required for deletion and is dereferenced without a null check.
            className = ((CimClassName) iPv.getValue()).getName();
            if (CONFIG.enabled())
                CONFIG.println("ClassName is " + className);

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();

            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                CIMObjectPath cop = new CIMObjectPath(className);
                // Only the class name is in the path; the namespace comes from the client's
                // cimName.
                wmic.deleteClass(cop);
                // A successful delete answers with an empty IMETHODRESPONSE, so the body passed is
                // null.
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "DeleteClass", null);
            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "DeleteClass", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }

            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);

        } else if (methodName.equals("DeleteInstance")) {

            CimInstanceName rInstance = null;
            CIMObjectPath cop = null;

            if (CONFIG.enabled())
                CONFIG.println("DeleteInstance");

            // get rInstance
            MessageIParamValue iPv = methodCall.getIParamValue("InstanceName");
            // InstanceName is required; its keys pick the instance that is deleted.
            rInstance = (CimInstanceName) iPv.getValue();
            cop = CIMClient.generateCIMObjectPath(rInstance);

            // now invoke wmi 
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();

            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                // As with DeleteClass, success is signalled by a response with no body.
                wmic.deleteInstance(cop);
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "DeleteInstance", null);
            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "DeleteInstance", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }

            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);

        } else if (methodName.equals("CreateClass")) {

            if (CONFIG.enabled())
                CONFIG.println("CreateClass");

            // get new class
            MessageIParamValue iPv = methodCall.getIParamValue("NewClass");
            CimClass parsedClass = (CimClass) iPv.getValue();
            // The parsed class is converted before any connection is opened, so a conversion
            // failure never reaches the server.
            CIMClass cimClass = CIMClient.generateCIMClass(parsedClass);

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();

            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                // The target path is built from the new class's own name, so the request needs no
                // separate class name parameter.
                wmic.createClass(new CIMObjectPath(cimClass.getName()), cimClass);
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "CreateClass", null);
            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "CreateClass", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }

            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);
        } else if (methodName.equals("CreateInstance")) {

            CIMClass cc = null;

            if (CONFIG.enabled())
                CONFIG.println("CreateInstance");

            // get new instance
            MessageIParamValue iPv = methodCall.getIParamValue("NewInstance");
            CimInstance parsedInstance = (CimInstance) iPv.getValue();
            // The parsed instance is converted to the CIM type the client takes; its class name
            // decides which class definition is fetched below.
            CIMInstance ci = CIMClient.generateCIMInstance(parsedInstance);

            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();
            CIMProperty ciProp = null;

            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                CIMObjectPath cop = new CIMObjectPath(ci.getClassName());
                // The class is read with localOnly false, qualifiers and class origin included and
                // no property filter, so getKeys below sees inherited keys as well as local ones.
                cc = wmic.getClass(cop, false, true, true, null);
                cc.getMethod(methodName);

                //Retrieve all keys
                Vector keyVector = cc.getKeys();
                // A fresh path is started so that it carries only the key bindings added in the
                // loop below.
                cop = new CIMObjectPath(ci.getClassName());
                // Each key the class declares must be present in the new instance. For a class
                // keyed on Name and Id, an instance with only Name throws
                // CIM_ERR_INVALID_PARAMETER naming Id before createInstance is called.
                for (int i = 0; i < keyVector.size(); i++) {
                    ciProp = (CIMProperty) keyVector.elementAt(i);
                    String keyName = ciProp.getName();
                    CIMProperty keyProperty = ci.getProperty(keyName);
                    // This exception is thrown inside the try, so it is caught below and returned
                    // as an error response like any server error.
                    if (keyProperty == null)
                        throw new CIMException("CIM_ERR_INVALID_PARAMETER", keyName);
                    cop.addKey(keyName, keyProperty.getValue());
                }

                StringBuffer sbn = new StringBuffer();
                // The response carries the instance name returned by createInstance, not the path
                // built here.
                sbn.append(CIMClient.generateXMLInstanceName(wmic.createInstance(cop, ci), formattedNSStr)).append(
                        "\n");
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "CreateInstance", sbn.toString());
                if (CONFIG.enabled())
                    CONFIG.println(messageSimpleRspElement);
            } catch (CIMException e) {
                e.printStackTrace();
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());
                // Unlike most branches, the stack trace is also printed to standard error for a
                // failed create.
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "CreateInstance", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }
        } else if (methodName.equals("ModifyClass")) {

            if (CONFIG.enabled())
                CONFIG.println("ModifyClass");

            // get modified class
            MessageIParamValue iPv = methodCall.getIParamValue("ModifiedClass");
            CimClass parsedClass = (CimClass) iPv.getValue();
            CIMClient.generateCIMClass(parsedClass);

        } else if (methodName.equals("ModifyInstance")) {

            CIMProperty ciProp = null;

            if (CONFIG.enabled())
                CONFIG.println("ModifyInstance");

            // get modified instance
            MessageIParamValue iPv = methodCall.getIParamValue("ModifiedInstance");
            CimValueNamedInstance namedInstance = (CimValueNamedInstance) iPv.getValue();
            // The modified instance supplies the new property values; the separate instance name
            // supplies the keys that select the stored instance.
            CIMInstance mci = CIMClient.generateCIMInstance(namedInstance.getInstance());
            // The path from the instance name carries the keys, so getInstance and setInstance
            // both address the same stored instance.
            CIMObjectPath cop = CIMClient.generateCIMObjectPath(namedInstance.getInstanceName());

            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();

            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                if (CONFIG.enabled()) {
                    CONFIG.println("ModofiedInstnace:  " + mci.toString());
                    CONFIG.println("ModofiedInstnace:  " + mci.getClassName());
                }

                // The current instance is read with localOnly true, no qualifiers, no class origin
                // and no property filter, in the same argument order GetInstance uses.
                CIMInstance rci = wmic.getInstance(cop, true, false, false, null);
                Vector propsV = mci.getProperties();

                //Set Properties
                for (int i = 0; i < propsV.size(); i++) {
                    // Each property in the modified instance overwrites the one with the same name
                    // on the stored copy; properties it does not list keep their current values.
                    // If the stored instance has Name, Size and State and the request sends only
                    // State, Name and Size are written back unchanged.
                    ciProp = (CIMProperty) propsV.elementAt(i);
                    rci.setProperty(ciProp.getName(), ciProp.getValue());
                }
                // The whole merged instance is written back at the original path, not just the
                // changed properties.
                wmic.setInstance(cop, rci);
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "ModifyInstance", null);
            } catch (CIMException e) {
                if (CONFIG.enabled()) {
                    CONFIG.println("Exception : ");
                    e.printStackTrace(CONFIG);
                }
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "ModifyInstance", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }

            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);
        } else if (methodName.equals("EnumerateClasses")) {

            // Without a ClassName parameter this stays null and the enumeration starts from a path
            // built with a null class name.
            String className = null;

            // get the input parameters needed
            boolean deepInheritance = false;
            boolean localOnly = true;
            boolean includeQualifiers = true;
            boolean includeClassOrigin = false;

            if (CONFIG.enabled())
                CONFIG.println("EnumerateClasses");

            // get class name
            MessageIParamValue iPv = methodCall.getIParamValue("ClassName");
            // Unlike GetClass, ClassName is optional for enumeration, so the null check is needed.
            if (iPv != null) {
                CimClassName rClass = (CimClassName) iPv.getValue();
                className = rClass.getName();
            }
            if (CONFIG.enabled())
                CONFIG.println("ClassName is " + className);

            // get deepInheritance
            deepInheritance = getBooleanIParameter(methodCall, "DeepInheritance", deepInheritance);

            if (CONFIG.enabled())
                CONFIG.println("DeepInheritance is " + deepInheritance);

            // get localOnly
            localOnly = getBooleanIParameter(methodCall, "LocalOnly", localOnly);

            if (CONFIG.enabled())
                CONFIG.println("LocalOnly is " + localOnly);

            // get includeQualifiers
            includeQualifiers = getBooleanIParameter(methodCall, "IncludeQualifiers", includeQualifiers);

            if (CONFIG.enabled())
                CONFIG.println("IncludeQualifiers is " + includeQualifiers);

            // get includeClassOrigin
            includeClassOrigin = getBooleanIParameter(methodCall, "IncludeClassOrigin", includeClassOrigin);
            if (CONFIG.enabled())
                CONFIG.println("IncludeClassOrigin is " + includeClassOrigin);

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();
            Enumeration enm = null;

            StringBuffer sbn = new StringBuffer();
            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                // The path holds only the class name, and the namespace again comes from the
                // client.
                CIMObjectPath cop = new CIMObjectPath(className);
                enm = wmic.enumerateClasses(cop, deepInheritance, localOnly, includeQualifiers, includeClassOrigin);
                // Each class is rendered in full and followed by a newline, and the concatenation
                // becomes the response body; no classes give an empty body.
                while (enm.hasMoreElements()) {
                    CIMClass cc = (CIMClass) enm.nextElement();
                    sbn.append(CIMClient.generateXMLClass(cc, formattedNSStr)).append("\n");
                }
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "EnumerateClasses", sbn.toString());
            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "EnumerateClasses", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }
            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);

        } else if (methodName.equals("EnumerateClassNames")) {

            String className = null;

            // get the input parameters needed
            boolean deepInheritance = false;

            if (CONFIG.enabled())
                CONFIG.println("EnumerateClassNames");

            // get class name
            MessageIParamValue iPv = methodCall.getIParamValue("ClassName");
            if (iPv != null) {
                CimClassName rClass = (CimClassName) iPv.getValue();
                className = rClass.getName();
            }
            if (CONFIG.enabled())
                CONFIG.println("ClassName is " + className);

            // get deepInheritance
            deepInheritance = getBooleanIParameter(methodCall, "DeepInheritance", deepInheritance);
            if (CONFIG.enabled())
                CONFIG.println("DeepInheritance is " + deepInheritance);

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();
            Enumeration enm = null;

            StringBuffer sbn = new StringBuffer();
            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                CIMObjectPath cop = new CIMObjectPath(className);
                // Only deepInheritance applies to name enumeration; the other flags are not read
                // in this branch.
                enm = wmic.enumerateClassNames(cop, deepInheritance);
                while (enm.hasMoreElements()) {
                    CIMObjectPath classPath = (CIMObjectPath) enm.nextElement();
                    // Each class name is written as an empty CLASSNAME element built inline from
                    // the path's object name.
                    sbn.append("<CLASSNAME NAME=\"" + classPath.getObjectName() + "\" />").append("\n");
                }
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "EnumerateClassNames", sbn.toString());
            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "EnumerateClassNames", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }
            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);
        } else if (methodName.equals("EnumerateInstances")) {

            CimClassName rClass = null;

            // get the input parameters needed
            boolean localOnly = true;
            boolean deepInheritance = false;
            boolean includeQualifiers = true;
            boolean includeClassOrigin = false;
            // The empty vector again means a zero-length property array when no PropertyList is
            // given.
            Vector plVector = new Vector();

            if (CONFIG.enabled())
                CONFIG.println("EnumerateInstances");

            // get class name
            MessageIParamValue iPv = methodCall.getIParamValue("ClassName");
            // Here ClassName is required, unlike EnumerateClasses, and is dereferenced without a
            // null check.
            rClass = (CimClassName) iPv.getValue();
            String className = rClass.getName();
            if (CONFIG.enabled())
                CONFIG.println("ClassName is " + className);

            // get localOnly
            localOnly = getBooleanIParameter(methodCall, "LocalOnly", localOnly);
            if (CONFIG.enabled())
                CONFIG.println("LocalOnly is " + localOnly);

            // get deepInheritance
            deepInheritance = getBooleanIParameter(methodCall, "DeepInheritance", deepInheritance);
            if (CONFIG.enabled())
                CONFIG.println("DeepInheritance is " + deepInheritance);

            // get includeQualifiers
            includeQualifiers = getBooleanIParameter(methodCall, "IncludeQualifiers", includeQualifiers);

            if (CONFIG.enabled())
                CONFIG.println("IncludeQualifiers is " + includeQualifiers);

            // get includeClassOrigin
            includeClassOrigin = getBooleanIParameter(methodCall, "IncludeClassOrigin", includeClassOrigin);

            if (CONFIG.enabled())
                CONFIG.println("IncludeClassOrigin is " + includeClassOrigin);

            // get propertyList if any
            iPv = methodCall.getIParamValue("PropertyList");
            if (iPv != null) {
                plVector = (Vector) iPv.getValue();
                if (CONFIG.enabled())
                    CONFIG.println("PropertyList is " + plVector.toString());
            }
            String propertyList[] = new String[plVector.size()];
            for (int i = 0; i < plVector.size(); i++) {
                propertyList[i] = (String) plVector.elementAt(i);
            }

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();
            Enumeration enm = null;

            StringBuffer sbn = new StringBuffer();
            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                CIMObjectPath cop = new CIMObjectPath(className);
                // The argument order here puts localOnly before deepInheritance, which differs
                // from the order read above but matches the call.
                enm = wmic.enumerateInstances(cop, localOnly, deepInheritance, includeQualifiers, includeClassOrigin,
                        propertyList);
                while (enm.hasMoreElements()) {
                    CIMInstance ci = (CIMInstance) enm.nextElement();
                    // An instance name is rebuilt from each instance's class name and key value
                    // pairs, because the enumeration returns instances, not paths.
                    CIMObjectPath instancePath = new CIMObjectPath(ci.getClassName());
                    instancePath.setKeys(ci.getKeyValuePairs());
                    // Each result is wrapped as a named instance: the instance name first, then
                    // the instance itself.
                    sbn.append("<VALUE.NAMEDINSTANCE>\n");
                    sbn.append(CIMClient.generateXMLInstanceName(instancePath, formattedNSStr)).append("\n");
                    sbn.append(CIMClient.generateXMLInstance(ci, formattedNSStr)).append("\n");
                    sbn.append("</VALUE.NAMEDINSTANCE>\n");
                }
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "EnumerateInstances", sbn.toString());
            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "EnumerateInstances", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }
            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);
        } else if (methodName.equals("EnumerateInstanceNames")) {

            CimClassName rClass = null;

            // get the input parameters needed
            if (CONFIG.enabled())
                CONFIG.println("EnumerateInstanceNames");

            // get class name
            MessageIParamValue iPv = methodCall.getIParamValue("ClassName");
            // ClassName is required and is dereferenced without a null check.
            rClass = (CimClassName) iPv.getValue();
            String className = rClass.getName();
            if (CONFIG.enabled())
                CONFIG.println("ClassName is " + className);

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();
            Enumeration enm = null;

            StringBuffer sbn = new StringBuffer();
            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                CIMObjectPath cop = new CIMObjectPath(className);
                // enumerateInstanceNames takes only the class path; no flags or property list are
                // read for this operation.
                enm = wmic.enumerateInstanceNames(cop);
                while (enm.hasMoreElements()) {
                    CIMObjectPath instancePath = (CIMObjectPath) enm.nextElement();
                    // Each returned path already carries its keys and is rendered directly as an
                    // instance name.
                    sbn.append(CIMClient.generateXMLInstanceName(instancePath, formattedNSStr)).append("\n");
                }
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "EnumerateInstanceNames", sbn.toString());
            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "EnumerateInstanceNames", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }
            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);
        } else if (methodName.equals("ExecQuery")) {

            // get the input parameters needed
            String queryLanguage = null;
            String query = null;

            if (CONFIG.enabled())
                CONFIG.println("ExecQuery");

            // get queryLanguage
            queryLanguage = getStringIParameter(methodCall, "QueryLanguage", queryLanguage);

            if (CONFIG.enabled())
                CONFIG.println("QueryLanguage is " + queryLanguage);

            // get query
            query = getStringIParameter(methodCall, "Query", query);

            if (CONFIG.enabled())
                CONFIG.println("Query is " + query);

            // the class name is taken as the first word after FROM
            String upperQuery = query.toUpperCase();
            // The search runs on the upper-cased copy so that from, From and FROM all match, and
            // the index is used on the original string because upper-casing ASCII text keeps its
            // length.
            int beginIndex = upperQuery.indexOf("FROM");
            // The extra 1 skips exactly one character after FROM. For "select * from Win32_Process
            // where x", FROM is found at 9 and the substring starts at 14, giving "Win32_Process
            // where x".
            String subQuery = query.substring(beginIndex + "FROM".length() + 1);
            // The first space ends the class name; with no space, such as "select * from
            // Win32_Process", the whole remainder is the name.
            int endIndex = subQuery.indexOf(" ");
            // In the example above the space is at index 13 of the substring, so the class name is
            // "Win32_Process".
            String className = (endIndex == -1 ? subQuery : subQuery.substring(0, endIndex)).trim();
            if (CONFIG.enabled())
                CONFIG.println(className);

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();
            Enumeration enm = null;

            StringBuffer sbn = new StringBuffer();
            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                CIMObjectPath cop = new CIMObjectPath(className);
                // The query text is passed unchanged along with the derived class path; 16 is
                // passed as the final argument as it stands.
                enm = wmic.execQuery(cop, query, 16);
                while (enm.hasMoreElements()) {
                    CIMInstance ci = (CIMInstance) enm.nextElement();
                    // Each query result is wrapped as a VALUE.OBJECT holding the instance, and the
                    // wrappers are concatenated without separators between them.
                    sbn.append("<VALUE.OBJECT>");
                    sbn.append(CIMClient.generateXMLInstance(ci, formattedNSStr)).append("\n");
                    sbn.append("</VALUE.OBJECT>");
                }
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "ExecQuery", sbn.toString());
            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "ExecQuery", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }
            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);
        } else if (methodName.equals("Associators")) {
        } else if (methodName.equals("AssociatorNames")) {
        } else if (methodName.equals("References")) {
        } else if (methodName.equals("ReferenceNames")) {
        } else if (methodName.equals("GetProperty")) {

            CimInstanceName rInstance = null;
            CIMObjectPath cop = null;

            if (CONFIG.enabled())
                CONFIG.println("GetProperty");

            // get rInstance
            MessageIParamValue iPv = methodCall.getIParamValue("InstanceName");
            rInstance = (CimInstanceName) iPv.getValue();
            // The InstanceName keys select the instance whose property is read; InstanceName and
            // PropertyName are both required and dereferenced without null checks.
            cop = CIMClient.generateCIMObjectPath(rInstance);
            if (CONFIG.enabled())
                CONFIG.println("InstanceName is " + cop.toString());

            // get PropertyName
            String pName = (String) methodCall.getIParamValue("PropertyName").getValue();

            if (CONFIG.enabled())
                CONFIG.println("PropertyName is " + pName);

            // now invoke wmi
            CIMNameSpace cimName = new CIMNameSpace("localhost", nsStr);
            LocalUserPrincipal up = new LocalUserPrincipal();
            LocalPasswordCredential pc = new LocalPasswordCredential();

            StringBuffer sbn = new StringBuffer();
            try {
                CIMOMHandle wmic = new com.ibm.sysmgt.cim.wmi.CIMClient(cimName, up, pc, 0);
                // Only the single property value is returned, rendered with generateXMLValue like
                // a method return value.
                CIMValue cv = wmic.getProperty(cop, pName);
                sbn.append(CIMClient.generateXMLValue(cv, formattedNSStr)).append("\n");
                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspIMethodCallElement(messageID,
                        "GetProperty", sbn.toString());
            } catch (CIMException e) {
                if (CONFIG.enabled())
                    CONFIG.println("Exception : " + e.toString());

                messageSimpleRspElement = xmlGeneration.formatMessageSimpleRspErrorIMethodCallElement(messageID,
                        "GetProperty", Integer.toString(e.getXmlCode(e.getID())), e.getID());
            }

            if (CONFIG.enabled())
                CONFIG.println(messageSimpleRspElement);
        } else if (methodName.equals("SetProperty")) {
        } else if (methodName.equals("GetQualifier")) {
        } else if (methodName.equals("SetQualifier")) {
        } else if (methodName.equals("DeleteQualifier")) {
        } else if (methodName.equals("EnumerateQualifiers")) {
        }
        // Names that match no branch, or match a branch that does not set it, leave this value
        // null, and it is passed on to processRequest as it is.
        return messageSimpleRspElement;
    }
    /**
     * Returns the parameter's value as a String, or defVal when the request does not include the
     * parameter; the stored value must be a String or the cast fails.
     */
    static String getStringIParameter(MessageIMethodCall methodCall, String name, String defVal) {
        MessageIParamValue iPv = methodCall.getIParamValue(name);

        if (iPv != null) {
            // A present parameter is returned even if its text is empty; defVal is used only when
            // the parameter is absent.
            return (String) iPv.getValue();
        }

        return defVal;
    }

    /**
     * Reads a boolean parameter whose value is the text TRUE or FALSE in any letter case. An
     * absent parameter, or any other text such as "yes" or "1", returns defVal, so the caller's
     * default stays in force.
     */
    static boolean getBooleanIParameter(MessageIMethodCall methodCall, String name, boolean defVal) {
        MessageIParamValue iPv = methodCall.getIParamValue(name);

        if (iPv != null) {
            // The parameter value is expected to be a String; a present parameter with a null
            // value would fail on the comparison below.
            String value = (String) iPv.getValue();
            // Comparison ignores case, so "false", "False" and "FALSE" all give false.
            if (value.equalsIgnoreCase("FALSE"))
                return false;
            else if (value.equalsIgnoreCase("TRUE"))
                return true;
        }

        // Reached both when the parameter is missing and when its text is neither TRUE nor FALSE.
        return defVal;
    }

    /**
     * Static fields are initialised in textual order when the class loads, so tracedPackage is set
     * before the levels below are taken from it and before main runs.
     */
    public static TracedPackage tracedPackage = TracedPackage.getTracedPackage("com.ibm.sysmgt.cim.xmlcim");

    /**
     * Each level is looked up from the shared traced package by its number; enabled() reflects
     * that package's current settings.
     */
    public static TraceLevel ERROR = tracedPackage.getTraceLevel(600);

    public static TraceLevel INFO = tracedPackage.getTraceLevel(400);

    /**
     * CONFIG carries the progress, parameter and response messages throughout the class, and it is
     * also used as the stream for stack traces in GetInstance and ModifyInstance.
     */
    public static TraceLevel CONFIG = tracedPackage.getTraceLevel(350);

    /**
     * FINEST logs the raw header and body lines as they are read and the full response after it is
     * written.
     */
    public static TraceLevel FINEST = tracedPackage.getTraceLevel(100);

}

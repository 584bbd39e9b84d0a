/*
 * Parses an XML document with the Xerces SAX parser, passing events to MyContentHandler and errors
 * to MyErrorHandler, then copies the handler's result list and message ID into fields read through
 * getResult and getMessageID. Both parse methods configure the parser identically, with validation
 * and namespace processing switched off. A parse that throws skips the copy, so the fields keep
 * the values from the last parse that completed, or null if none has.
 */
package com.ibm.sysmgt.cim.client;

import com.ibm.sysmgt.trace.TraceLevel;
import com.ibm.sysmgt.trace.TracedPackage;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class CimXml {
    //========================TracedPackage initialization==============================//
    public static TracedPackage tracedPackage = TracedPackage.getTracedPackage("com.ibm.sysmgt.cim.cimxml");
    public static TraceLevel ERROR = tracedPackage.getTraceLevel(600);
    public static TraceLevel INFO = tracedPackage.getTraceLevel(400);
    public static TraceLevel CONFIG = tracedPackage.getTraceLevel(350);
    public static TraceLevel FINEST = tracedPackage.getTraceLevel(100);
    //==================================================================================//

    private Vector last_result =null;
    private String message_id =null;

    public Vector getResult(){
	return(last_result);
    }

    public String getMessageID(){
	return(message_id);
    }

  /**
   * Parse and I/O failures are printed to the ERROR trace and swallowed, so the caller can only
   * notice one because getResult still returns null or the previous result.
   */
  public void performParse (String uri) {
	if (INFO.enabled()) INFO.println("Parsing XML File: "+uri);
        // Instantiate the Xerces SAX parser
        XMLReader parser = null;
	
	MyContentHandler handler=new MyContentHandler();
	MyErrorHandler errhandler=new MyErrorHandler();
        try {
         parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
         parser.setContentHandler(handler);
         parser.setErrorHandler(errhandler);
         parser.setFeature("http://xml.org/sax/features/validation",false);
         parser.setFeature("http://xml.org/sax/features/namespaces",false);
         // Do not resolve external entities
         parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
         parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
	 parser.parse(uri);
	 // Reached only if parse returned normally; an exception skips both assignments.
	 last_result=handler.getResult();
	 message_id=handler.getMessageID();
         } catch (IOException e) {
            e.printStackTrace(ERROR);
         } catch (SAXException e) {
            e.printStackTrace(ERROR);
         }


}

    /**
     * Unlike the URI form, parse and I/O errors propagate to the caller; wrapping the reader in an
     * InputSource lets any character stream be parsed.
     */
    public void performParse(Reader reader) throws IOException, SAXException {
        tracedPackage.pollForUpdates();
        XMLReader parser;
        MyContentHandler handler=new MyContentHandler();
        MyErrorHandler errhandler=new MyErrorHandler();
        parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        parser.setContentHandler(handler);
        parser.setErrorHandler(errhandler);
        parser.setFeature("http://xml.org/sax/features/validation",false);
        parser.setFeature("http://xml.org/sax/features/namespaces",false);
        // Do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
	InputSource inputSource=new InputSource(reader);
        if (FINEST.enabled()) FINEST.println("Start parsing");
        // Blocks until the whole stream has been read; the handler is filled during this call, so
        // its results are read only after it returns.
        parser.parse(inputSource);
        if (FINEST.enabled()) FINEST.println("End parsing");
	last_result=handler.getResult();
	message_id=handler.getMessageID();
    }

  /**
   * Command-line entry point: it requires exactly one URI argument and otherwise prints usage and
   * exits with status 1; the parsed result is stored but not printed.
   */
  public static void main (String argv[]) {
        if (argv.length != 1) {
            System.err.println("Usage: java SAXParserDemo [XML URI]");
            System.exit(1);
        }

        String documentURI = argv[0];
	CimXml cp = new CimXml();
	cp.performParse(documentURI);

    }

}

/*
 * Turns every SAX warning, error and fatal error into a thrown SAXException, so parsing stops even
 * on a warning. Each handler first prints a message with the line number and system id to
 * CimXml.ERROR, then throws with the original parse exception attached as the cause.
 */
package com.ibm.sysmgt.cim.client;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class MyErrorHandler implements ErrorHandler {
      public void warning(SAXParseException exception) throws SAXException {
         String msg = "SAX Warning at line "+exception.getLineNumber()
            +" ("+exception.getSystemId()+"): "+exception.getMessage();
         CimXml.ERROR.println(msg);
         // initCause returns Throwable, so the cast restores the SAXException type needed for the
         // throw.
         throw (SAXException) new SAXException(msg).initCause(exception);
      }
      public void error(SAXParseException exception) throws SAXException {
         String msg = "SAX Error at line "+exception.getLineNumber()
            +" ("+exception.getSystemId()+"): "+exception.getMessage();
         CimXml.ERROR.println(msg);
         throw (SAXException) new SAXException(msg).initCause(exception);
      }
      public void fatalError(SAXParseException exception) throws SAXException {
         String msg = "SAX Fatal Error at line "+exception.getLineNumber()
            +" ("+exception.getSystemId()+"): "+exception.getMessage();
         CimXml.ERROR.println(msg);
         throw (SAXException) new SAXException(msg).initCause(exception);
      }
   }

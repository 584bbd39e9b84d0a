/*
 * Builds CIM-over-HTTP messages: request and response headers, and the nested XML envelope carried
 * in the body. The XML is built inside out. Leaf helpers make VALUE, PARAMVALUE and namespace
 * fragments; call or response helpers wrap them in IMETHODCALL, METHODCALL or a response element;
 * formatSimpleReqElement or formatSimpleRspElement adds the next layer; formatMessageElement adds
 * the MESSAGE and CIM root. The finished document is then passed as the body to formatMPostContent
 * or formatMPostRspHeader. Every method is static and there is no shared state, so any call order
 * is valid.
 */
package com.ibm.sysmgt.cim.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Random;

public class xmlGeneration
{
	/**
	 * Line terminator for every HTTP header line; an empty line made of just this separates the
	 * headers from the body.
	 */
	private static final String CRLF = "\r\n";

	/**
	* Format HTTP header for m-post request
	*
	* @param host host name
	* @param cimOperation CIM operation name
	* @param cimMethod CIM method name
	* @param cimObject CIM class name or instance name
	* @param cimExportElements additional header fields
	* @param cimMsgBody XML request document
	*/
	public static byte[] formatMPostContent(
									            String host,
									            String cimOperation,
												String cimMethod,
									            String cimObject,
									            String cimExportElements,
									            String cimMsgBody)
		throws IOException
	
	{
		// Fixed header-extension prefix. It is declared in the Man header and then prefixed to
		// each CIM header, producing names such as 10-CIMOperation.
		final String ns = "10";
		
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The header text goes through a UTF-8 writer, while the body bytes are later written
		// straight into the same byte stream.
		OutputStreamWriter writer = new OutputStreamWriter(baos, Charset.forName("UTF-8"));
		
		// Content-Length must count encoded bytes, not chars. For example, a body with one
		// two-byte UTF-8 character and three ASCII characters gives a length of 5, not 4.
		byte[] msgBody = cimMsgBody.getBytes("UTF-8");
	
		int msgLength = msgBody.length;
		String msgLengthString = Integer.toString(msgLength);
		String msgType = "application/xml; charset=\"utf-8\"";
		
		writer.write("M-POST /cimom HTTP/1.1");
		writer.write(CRLF);
		writer.write("HOST: ");
		writer.write(host);
		writer.write(CRLF);
		writer.write("Content-Type: ");
		writer.write(msgType);
		writer.write(CRLF);
		writer.write("Content-Length: ");
		writer.write(msgLengthString);
		writer.write(CRLF);
		writer.write("Man: ");
		writer.write("http://www.dmtf.org/cim/mapping/http/v1.0; ns=");
		writer.write(ns);
		writer.write(CRLF);
		writer.write(ns);
		writer.write("-CIMOperation: ");
		writer.write(cimOperation);
		writer.write(CRLF);
		writer.write(ns);
		writer.write("-CIMMethod: ");
		writer.write(cimMethod);
		writer.write(CRLF);
		writer.write(ns);
		writer.write("-CIMObject: ");
		writer.write(cimObject);
		writer.write(CRLF);
		// Extra header fields are written verbatim when non-empty. With a null or empty value, no
		// blank header line is emitted.
		if (cimExportElements != null && cimExportElements.length() != 0)
		{
			writer.write(cimExportElements);
			writer.write(CRLF);
		}
	
		writer.write(CRLF);
		// Closing the writer flushes the buffered header bytes into baos before the body is
		// appended. Without this, the body would come before the headers. Writes to a
		// ByteArrayOutputStream still work after close.
		writer.close();
		baos.write(msgBody);
		return baos.toByteArray();
	}

	/**
	 * Builds a 200 OK response as a String: headers, a blank line, then the body. The header
	 * extension prefix is chosen at random for each call.
	 */
	public static String formatMPostRspHeader(String cimOperation, String cimMsgBody)
	{
		StringBuffer sb = new StringBuffer();
		Random intGenerator = new Random();
		// nextInt() % 100 falls in -99..99, and the sign flip below makes it 0..99. Values 0..9
		// are then raised by 10, so ns always has two digits, 10..99; for example, -7 becomes 7
		// and then 17.
		int iMan = intGenerator.nextInt() % 100;
		
		if (iMan < 0)
		{
			iMan = iMan * (-1);
		}
		
		if (iMan < 10) 
		{
			iMan = iMan + 10;
		}
		
		String ns = Integer.toString(iMan);
		
		sb.append("HTTP/1.1 200 OK\r\n");
		sb.append("Content-Type: application/xml; charset=\"utf-8\"" + "\r\n");
	
		try
		{
			// use UTF-8 for message size for encoding
			sb.append("Content-Length: ").append(cimMsgBody.getBytes("UTF8").length).append("\r\n");
		}
		catch (UnsupportedEncodingException e)
		{
			// If the UTF8 charset lookup fails, the length falls back to the char count, which
			// matches the byte count only for single-byte text.
			sb.append("Content-Length: ").append(cimMsgBody.length()).append("\r\n");
		}
		
		sb.append("Man: http://www.dmtf.org/cim/mapping/http/v1.0; ns=").append(ns).append("\r\n");
		sb.append(ns).append("-CIMOperation: ").append(cimOperation).append("\r\n");
		sb.append("\r\n");
		sb.append(cimMsgBody);
		return sb.toString();
	}

	/**
	 * Wraps an intrinsic method call in SIMPLEREQ and then in MESSAGE. paramValues are
	 * already-formed XML fragments, and localNameSpacePath is the output of formatNameSpaceString.
	 */
	public static String formatMessageSimpleReqIMethodCallElement(String msgid, String methodName, String localNameSpacePath, String []paramValues)
	{
		return formatMessageElement(msgid, formatSimpleReqElement(formatIMethodCallElement(methodName, localNameSpacePath, paramValues)));
	}

	public static String formatMessageSimpleReqMethodCallElement(String msgid, String methodName, String localNameSpacePath, String []paramValues)
	{
		return formatMessageElement(msgid, formatSimpleReqElement(formatMethodCallElement(methodName, localNameSpacePath, paramValues)));
	}

	public static String formatMessageSimpleRspIMethodCallElement(String msgid, String methodName, String returnValueXML)
	{
		return formatMessageElement(msgid, formatSimpleRspElement(formatIMethodRspElement(methodName, returnValueXML)));
	}

	public static String formatMessageSimpleRspErrorIMethodCallElement(String msgid, String methodName, String CIMError, String description)
	{
		return formatMessageElement(msgid, formatSimpleRspElement(formatIMethodRspErrorElement(methodName, CIMError, description)));
	}

	public static String formatMessageSimpleRspMethodCallElement(String msgid, String methodName, String returnValueXML)
	{
		return formatMessageElement(msgid, formatSimpleRspElement(formatMethodRspElement(methodName, returnValueXML)));
	}

	/**
	 * Outermost wrapper: the XML declaration, then CIM, then MESSAGE carrying msgid. The inner XML
	 * is inserted unchanged.
	 */
	public static String formatMessageElement(String msgid, String simpleReqRspXML)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
		sb.append("<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">\n");
		sb.append("<MESSAGE ID=\"").append(msgid).append("\" PROTOCOLVERSION=\"1.0\">\n");
		sb.append(simpleReqRspXML);
		sb.append("</MESSAGE>\n");
		sb.append("</CIM>\n");
		return sb.toString();
	}

	public static String formatSimpleReqElement(String iMethodCallXML)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<SIMPLEREQ>\n").append(iMethodCallXML).append("</SIMPLEREQ>\n");
		return sb.toString();
	}

	public static String formatSimpleRspElement(String iMethodResponseXML)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<SIMPLERSP>\n").append(iMethodResponseXML).append("</SIMPLERSP>\n");
		return sb.toString();
	}

	/**
	 * The name and the fragments are inserted as given. Only formatStringValue passes text through
	 * escape.
	 */
	public static String formatIMethodCallElement(String name, String localNamespace, String []paramValuesXMLarray)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<IMETHODCALL NAME=\"").append(name).append("\">\n");
		sb.append(localNamespace);
		for(int i = 0; i < paramValuesXMLarray.length; i++)
		{
			// Null array slots are skipped, so callers can leave optional parameters unset without
			// shifting the remaining ones.
			if (paramValuesXMLarray[i] != null)
				sb.append(paramValuesXMLarray[i]);
		}
		sb.append("</IMETHODCALL>\n");
		return sb.toString();
	}

	public static String formatIMethodRspElement(String name, String returnValueXML)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<IMETHODRESPONSE NAME=\"").append(name).append("\">\n");
		// A null return value yields an IMETHODRESPONSE with no IRETURNVALUE child.
		if (returnValueXML != null)
		{
			sb.append("<IRETURNVALUE>");
			sb.append(returnValueXML);
			sb.append("</IRETURNVALUE>");
		}
		sb.append("</IMETHODRESPONSE>\n");
		return sb.toString();
	}

	/**
	 * Error form of the intrinsic response: a self-closing ERROR element whose CODE and
	 * DESCRIPTION attributes are put in unchanged.
	 */
	public static String formatIMethodRspErrorElement(String name, String code, String description)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<IMETHODRESPONSE NAME=\"").append(name).append("\">\n");
		sb.append("<ERROR \n");
		sb.append("CODE=\"").append(code).append("\" \n");
		sb.append("DESCRIPTION=\"").append(description).append("\" />\n");
		sb.append("</IMETHODRESPONSE>\n");
		return sb.toString();
	}

	public static String formatIParamValueElement(String name, String valueXML)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<IPARAMVALUE NAME=\"").append(name).append("\">\n");
		sb.append(valueXML);
		sb.append("</IPARAMVALUE>\n");
		return sb.toString();
	}

	/**
	 * Same layout as formatIMethodCallElement but with a METHODCALL tag. Here every array element
	 * is appended, with no null check.
	 */
	public static String formatMethodCallElement(String name, String localNamespace, String []paramValuesXMLarray)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<METHODCALL NAME=\"").append(name).append("\">\n");
		sb.append(localNamespace);
		for(int i = 0; i < paramValuesXMLarray.length; i++)
		{
			sb.append(paramValuesXMLarray[i]);
		}
		sb.append("</METHODCALL>\n");
		return sb.toString();
	}

	public static String formatMethodRspElement(String name, String returnValueXML)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<METHODRESPONSE NAME=\"").append(name).append("\">\n");
		// The return value XML is appended directly, with no wrapping element around it.
		sb.append(returnValueXML);
		sb.append("</METHODRESPONSE>\n");
		return sb.toString();
	}

	/**
	 * Counterpart of formatIParamValueElement for extrinsic method parameters, using a PARAMVALUE
	 * tag.
	 */
	public static String formatParamValueElement(String name, String valueXML)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<PARAMVALUE NAME=\"").append(name).append("\">\n");
		sb.append(valueXML);
		sb.append("</PARAMVALUE>\n");
		return sb.toString();
	}

	/**
	* Format namespace string into XML representation
	* @param nameSpacePath The namespace in the format <namespace1>/<namespace2>/.../<target namespace>
	* @return The XML formatted namespace
	*/
	public static String formatNameSpaceString(String nameSpacePath) 
	{
		StringBuffer sb = new StringBuffer();

		// An empty path produces no LOCALNAMESPACEPATH element at all.
		if (nameSpacePath.length() == 0) 
		{
	      return "";
	    }
		else 
		{
			sb.append("<LOCALNAMESPACEPATH>");

			int i = nameSpacePath.indexOf("/");

			// One leading slash is dropped so that it does not produce an empty first NAMESPACE.
			// For example, "/root/cimv2" becomes "root/cimv2".
			if (i == 0) 
			{
				nameSpacePath = nameSpacePath.substring(1);
				i = nameSpacePath.indexOf("/");
			}

			// Each pass emits the segment before the next slash and keeps the rest. For
			// "root/cimv2", the loop emits root and leaves "cimv2".
			while (i != -1) 
			{
				String nameSpace = nameSpacePath.substring(0,i);
				nameSpacePath = nameSpacePath.substring(i+1);
				i = nameSpacePath.indexOf("/");
				sb.append("<NAMESPACE NAME=\"").append(nameSpace).append("\"/>");
			}

			// The segment after the last slash is emitted here. After a trailing slash, as in
			// "root/", the remainder is empty and nothing more is added.
			if (nameSpacePath.length() != 0) 
			{
				sb.append("<NAMESPACE NAME=\"").append(nameSpacePath).append("\"/>");
			}

			sb.append("</LOCALNAMESPACEPATH>");

			return sb.toString();
		}

	}

	/**
	* Format a Boolean value into an XML object
	* @param value Boolean value:  true or false
	* @return XML object representation of Boolean value
	*/
	public static String formatBooleanValue(boolean value) 
	{
	    if (value) {
		  	// Boolean values use uppercase TRUE and FALSE text inside VALUE.
		  	return "<VALUE>TRUE</VALUE>";
	    }
	    else {
		 	return "<VALUE>FALSE</VALUE>";
	    }
	}

	/**
	* Format a String into an XML object
	* @param value The String object
	* @return XML object representation of the string
	*/
	public static String formatStringValue(String value) 
	{
		// The value is entity-escaped so that markup characters in it cannot end the VALUE element
		// early.
		return "<VALUE>" + escape(value) + "</VALUE>";
	}

	/**
	 * Format an integer value into an XML object
 	*
 	* @param value The integer object
 	* @return XML object representation of the integer
 	*/
	public static String formatIntegerValue(int value) 
	{
	    return "<VALUE>" + Integer.toString(value) + "</VALUE>";
	}

	/**
	* Apply named XML entity encoding to String
	* Only '<', '>', with &lt; and &gt;, and also &, ", and ' are escaped
	* @param data Source String object to be encoded
	* @return XML encoded data string
	*/
	public static String escape(String data) 
	{
		// Each character is checked once, and the five XML-special characters are replaced by
		// named entities. For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<data.length(); i++) 
		{
			char ch = data.charAt(i);
			switch (ch) 
			{
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '&': buffer.append("&amp;"); break;
				case '"': buffer.append("&quot;"); break;
				case '\'': buffer.append("&apos;"); break;
				// All other characters, including non-ASCII ones, are copied unchanged.
				default: buffer.append(data.charAt(i));
			}
		}
		return buffer.toString();
	}

}//xmlGeneration

/*
 * Builds CIM XML objects from a document as a SAX parser streams it, collecting each finished
 * METHODCALL, IMETHODCALL, METHODRESPONSE and IMETHODRESPONSE in a result Vector and keeping the
 * MESSAGE ID. startElement and endElement look up the element's qualified name in a static table
 * that forwards to a start/end method pair; unlisted names are skipped, though their children are
 * still dispatched. A start method marks the element open, with a flag or a depth counter and
 * stack, and builds its current object from the attributes; the end method clears the mark and
 * gives the object to the nearest open owner, tested in a fixed order.
 */
package com.ibm.sysmgt.cim.client;

import com.ibm.sysmgt.trace.TraceLevel;
import com.ibm.sysmgt.trace.TracedPackage;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The parser calls only the public ContentHandler methods. The package-private start and end
 * methods are reached through the handler table at the bottom, so the fields below are read and
 * written one event at a time, in document order.
 */
class MyContentHandler implements ContentHandler {
    /**
     * Each flag is true from the start tag to the end tag of the element it names. They are plain
     * booleans rather than counts, so a flag says only whether such an element is open. The end
     * methods read them to decide which enclosing object receives the object just finished.
     */
    boolean                                 element_cim                              = false;
    boolean                                 element_declaration                      = false;
    boolean                                 element_declgroup                        = false;
    boolean                                 element_declgroup_withname               = false;
    boolean                                 element_declgroup_withpath               = false;
    boolean                                 element_qualifier_declaration            = false;
    boolean                                 element_scope                            = false;


    /**
     * VALUE family flags. endElementValue tests element_value_array first, so a VALUE inside
     * VALUE.ARRAY goes into the array even when a QUALIFIER or PROPERTY is also open around it.
     */
    boolean                                 element_value                            = false;
    boolean                                 element_value_array                      = false;
    boolean                                 element_value_reference                  = false;
    boolean                                 element_value_refarray                   = false;
    boolean                                 element_object                           = false;
    boolean                                 element_namedinstance                    = false;
    boolean                                 element_namedobject                      = false;
    boolean                                 element_objectwithpath                   = false;
    boolean                                 element_objectwithlocalpath              = false;

    /**
     * Path flags. They let NAMESPACE, HOST, CLASSNAME and LOCALNAMESPACEPATH ends find the path
     * that contains them; a NAMESPACEPATH under a CLASSPATH, for example, is passed to
     * current_classpath when it ends.
     */
    boolean                                 element_namespacepath                    = false;
    boolean                                 element_localnamespacepath               = false;
    boolean                                 element_host                             = false;
    boolean                                 element_namespace                        = false;
    boolean                                 element_classpath                        = false;
    boolean                                 element_localclasspath                   = false;
    boolean                                 element_classname                        = false;
    /**
     * Depth counters, as element_instancename is: an instance path can appear again inside itself,
     * through INSTANCENAME, KEYBINDING and VALUE.REFERENCE. Each runs in step with its stack below.
     */
    int                                     element_instancepath                     = 0;
    int                                     element_localinstancepath                = 0;
    int                                     element_instancename                     = 0;
    /**
     * True while an OBJECTPATH is open, so a CLASSPATH or INSTANCEPATH ending inside it is stored
     * on current_objectpath, unless an open VALUE.REFERENCE, tested earlier, claims it.
     */
    boolean                                 element_objectpath                       = false;
    /**
     * Counts open KEYBINDING elements; endElementValueReference compares it with
     * element_instancename to tell whether a reference is a key binding's value or sits directly
     * in an instance name.
     */
    int                                     element_keybinding                       = 0;

    boolean                                 element_keyvalue                         = false;
    /**
     * Object structure flags. endElementQualifier tests the property and parameter flags before
     * element_method, element_class and element_instance, so a qualifier goes to the innermost of
     * these holders.
     */
    boolean                                 element_class                            = false;
    boolean                                 element_instance                         = false;
    boolean                                 element_qualifier                        = false;
    boolean                                 element_property                         = false;
    boolean                                 element_property_array                   = false;
    boolean                                 element_property_reference               = false;
    boolean                                 element_method                           = false;
    boolean                                 element_parameter                        = false;
    boolean                                 element_parameter_reference              = false;
    boolean                                 element_parameter_array                  = false;
    boolean                                 element_parameter_refarray               = false;


    /**
     * Request and response flags. They steer where PARAMVALUE, IPARAMVALUE, ERROR and the return
     * values go; PARAMVALUE, for instance, tests element_methodresponse before element_methodcall.
     */
    boolean                                 element_message                          = false;
    boolean                                 element_multireq                         = false;
    boolean                                 element_simplereq                        = false;
    boolean                                 element_methodcall                       = false;
    boolean                                 element_paramvalue                       = false;
    boolean                                 element_imethodcall                      = false;
    boolean                                 element_iparamvalue                      = false;
    boolean                                 element_multirsp                         = false;
    boolean                                 element_simplersp                        = false;
    boolean                                 element_methodresponse                   = false;
    boolean                                 element_imethodresponse                  = false;
    boolean                                 element_error                            = false;
    boolean                                 element_returnvalue                      = false;
    boolean                                 element_ireturnvalue                     = false;
    /**
     * Shared text buffer read by VALUE, HOST and KEYVALUE ends. SAX may split one run of text over
     * several characters calls, so chunks are appended: "ab" followed by "c" gives "abc". Only
     * those three start handlers clear it, so text arriving outside them is dropped at the next
     * clear.
     */
    StringBuffer                            current_characters                       = new StringBuffer();
    /**
     * Strings from the VALUE elements of the open VALUE.ARRAY, in document order. A new Vector
     * replaces it at each VALUE.ARRAY start, so a Vector already handed to an owner is never added
     * to again.
     */
    Vector                                  current_value_array                      = null;
    /**
     * The open VALUE.REFERENCE. CLASSPATH, LOCALCLASSPATH, CLASSNAME, INSTANCEPATH,
     * LOCALINSTANCEPATH and INSTANCENAME ends attach their results to it before
     * endElementValueReference places it.
     */
    CimValueReference                       current_value_reference                  = null;
    /**
     * The open VALUE.OBJECT and, on the next lines, its named and path-carrying variants. CLASS
     * and INSTANCE ends fill them in, and each variant's own end method passes it on.
     */
    CimValueObject                          current_value_object                     = null;
    CimValueNamedInstance                   current_value_namedinstance              = null;
    CimValueNamedObject                     current_value_namedobject                = null;
    CimValueObjectWithPath                  current_value_objectwithpath             = null;
    CimValueObjectWithLocalPath             current_value_objectwithlocalpath        = null;
    /**
     * References from the open VALUE.REFARRAY, appended by each inner VALUE.REFERENCE end in
     * document order.
     */
    Vector                                  current_value_refarray                   = null;
    /**
     * Namespace and class path objects under construction. Each end method attaches its object to
     * whichever of these is open around it, for example NAMESPACE to current_localnamespacepath
     * and HOST text to current_namespacepath.
     */
    CimNameSpacePath                        current_namespacepath                    = null;
    CimLocalNameSpacePath                   current_localnamespacepath               = null;
    String                                  current_host                             = null;
    CimNameSpace                            current_namespace                        = null;
    CimClassPath                            current_classpath                        = null;
    CimLocalClassPath                       current_localclasspath                   = null;
    CimClassName                            current_classname                        = null;
    /**
     * The open INSTANCEPATH and LOCALINSTANCEPATH objects, innermost on top.
     */
    Stack                                   current_instancepath                     = new Stack();
    Stack                                   current_localinstancepath                = new Stack();
    /**
     * Open INSTANCENAME objects, innermost on top. startElementInstanceName pushes an entry and
     * sets CLASSNAME on it; KEYBINDING, KEYVALUE and VALUE.REFERENCE ends reach the top entry with
     * peek, and endElementInstanceName pops it when it finds an owner.
     */
    Stack                                   current_instancename                     = new Stack();
    CimObjectPath                           current_objectpath                       = null;
    /**
     * Open KEYBINDING objects, innermost on top. KEYVALUE and VALUE.REFERENCE ends set their value
     * on the top entry, and endElementKeyBinding pops it into the enclosing instance name.
     */
    Stack                                   current_keybinding                       = new Stack();
    CimKeyValue                             current_keyvalue                         = null;
    CimClass                                current_class                            = null;
    CimInstance                             current_instance                         = null;
    CimQualifier                            current_qualifier                        = null;
    CimProperty                             current_property                         = null;
    CimPropertyArray                        current_property_array                   = null;
    CimPropertyReference                    current_property_reference               = null;
    CimMethod                               current_method                           = null;
    CimParameter                            current_parameter                        = null;
    CimParameterReference                   current_parameter_reference              = null;
    CimParameterArray                       current_parameter_array                  = null;
    CimParameterRefArray                    current_parameter_refarray               = null;
    /**
     * Everything returned inside the open IRETURNVALUE, in the order the inner elements end: class
     * names, instance names, classes, instances, objects, object paths, references, Strings and
     * value arrays. A new Vector is made at each IRETURNVALUE start.
     */
    Vector                                  current_ireturnvalue                     = null;
    /**
     * Result of the open RETURNVALUE: a String from VALUE, a Vector from VALUE.ARRAY or
     * VALUE.REFARRAY, a CimValueReference, or null when nothing inside it set a value.
     */
    Object                                  current_returnvalue                      = null;

    /**
     * Request and response objects under construction. The four call and response ends add their
     * object to result, while ERROR, PARAMVALUE and IPARAMVALUE objects go into the call or
     * response that contains them.
     */
    MessageError                            current_error                            = null;
    MessageMethodResponse                   current_methodresponse                   = null;
    MessageIMethodResponse                  current_imethodresponse                  = null;
    MessageParamValue                       current_paramvalue                       = null;
    MessageIParamValue                      current_iparamvalue                      = null;
    MessageMethodCall                       current_methodcall                       = null;
    MessageIMethodCall                      current_imethodcall                      = null;

    /**
     * Top-level calls and responses in end-tag order. It is null until startDocument runs and is
     * then a new Vector, so a document holding no call or response gives an empty Vector rather
     * than null.
     */
    Vector                                  result                                   = null;
    /**
     * ID attribute of the last MESSAGE start that carried one; null when none did. startDocument
     * does not clear it, so a second parse on the same handler keeps the earlier ID unless the new
     * document sets one.
     */
    String                                  message_id                               = null;

    /**
     * Both getters return the live fields; read during a parse, getResult shows only the messages
     * whose end tags have been handled so far.
     */
    public Vector                           getResult(){return result;}
    public String                           getMessageID(){return message_id;}
    /**
     * Set by the parser before the first event when it supplies a locator; startElement reads its
     * line number only while FINE tracing is on.
     */
    Locator                                 locator;

    public void setDocumentLocator(Locator locator){
        if(FINE.enabled()){
            FINE.println("setDocumentLocator("+locator+")");
        }
        this.locator=locator;
    }

    /**
     * Only result is reset here, so every message added later belongs to this document. The flags,
     * stacks, counters and message_id keep whatever an earlier parse left in them.
     */
    public void startDocument()
       throws SAXException {
        if(FINE.enabled()){
            FINE.println("startDocument()");
        }
        result=new Vector();
    }

    /**
     * Nothing is finished here: each object was already placed in its owner, or in result, when
     * its own end tag was handled.
     */
    public void endDocument()
       throws SAXException {
        if(FINE.enabled()){
            FINE.println("endDocument()");
        }
    }

    /**
     * Processing instructions are traced and then dropped; they never reach the result.
     */
    public void processingInstruction(
                String target,
                String data
                )
       throws SAXException {
       if(FINE.enabled()){
            FINE.println("ProcessingInstruction("+target+", "+data+")");
       }
    }

    /**
     * Namespace prefixes are traced only. Element matching uses the qualified name alone, so a
     * prefixed name such as "cim:VALUE" finds no handler.
     */
    public void startPrefixMapping(String prefix, String uri) {
        if(FINE.enabled()){
            FINE.println("startPrefixMapping("+prefix+", "+uri+")");
        }
    }

    public void endPrefixMapping(String prefix) {
        if(FINE.enabled()){
            FINE.println("endPrefixMapping("+prefix+")");
        }
    }

    /**
     * Dispatches one start tag. uri and localName are not used: only qName is looked up, exactly
     * and case-sensitively, so "value" finds nothing. An unknown element is skipped, but its
     * children are still looked up one by one, so a VALUE inside an unlisted wrapper is still
     * handled.
     */
    public void startElement(String uri,String localName,String qName,org.xml.sax.Attributes attributes)
        throws SAXException {
	if(FINE.enabled()){
            FINE.println("startElement("+uri+", "+localName+", "+qName+") at line "+locator.getLineNumber());
	}
        // Attributes are listed by index only when FINE is on; several start methods list them
        // again at the same level as they copy them.
        if(FINE.enabled()){
            for(int i=0;i<attributes.getLength();i++){
                FINE.println(" Attribute["+i+"]: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
        }
        // The table holds ElementHandler instances keyed by element name. If the parser reports an
        // empty qName, as SAX allows when qualified names are not made available, no handler
        // matches and the element is ignored.
        ElementHandler handler=(ElementHandler)elementHandlers.get(qName);
        if(handler!=null){
            if(FINE.enabled()){
                FINE.println("");
            }
            // The handler forwards to this element's start method, which marks it open and builds
            // its object before any child event arrives.
            handler.start(this,attributes);
        }
    }

    /**
     * Mirrors startElement for end tags. Because each end method reads the flags of the elements
     * still open, the start and end tags of one element have to reach the same handler instance,
     * in document order.
     */
    public void endElement(String uri,String localName,String qName)
        throws SAXException {
        if(FINE.enabled()){
            FINE.println("endElement("+uri+", "+localName+", "+qName+")");
        }
        ElementHandler handler=(ElementHandler)elementHandlers.get(qName);
        if(handler!=null){
            if(FINE.enabled()){
                FINE.println("");
            }
            // The end method clears this element's flag or counter first, so the owner chain it
            // then tests reflects the enclosing elements.
            handler.end(this);
        }
    }

    /**
     * Root element: only its flag is set; the children inside it are dispatched on their own.
     */
    final void startElementCim(org.xml.sax.Attributes attributes)
    {
        element_cim=true;
    }

    final void endElementCim()
    {
        element_cim=false;
    }

    /**
     * Starts a CLASS. NAME and SUPERCLASS are copied; other attributes are ignored, and a missing
     * one leaves its setter uncalled.
     */
    final void startElementClass(org.xml.sax.Attributes attributes)
    {
        element_class=true;
        current_class=new CimClass();
	for(int i=0;i<attributes.getLength();i++){
            String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_class.setName(value);
            }else if(qName.equals("SUPERCLASS")){
                current_class.setSuperClass(value);
            }
        }
    }

    /**
     * Gives the finished class to the first open owner in this order: VALUE.OBJECT,
     * VALUE.NAMEDOBJECT, VALUE.OBJECTWITHPATH, VALUE.OBJECTWITHLOCALPATH, IPARAMVALUE,
     * IRETURNVALUE. A CLASS in VALUE.OBJECT in IRETURNVALUE goes to the object, which reaches the
     * return list at its own end; a CLASS directly under IRETURNVALUE is appended at once. With no
     * owner open it is dropped.
     */
    final void endElementClass()
    {
        element_class=false;
        if(element_object){
            current_value_object.setClass(current_class);
        }else if(element_namedobject){
            current_value_namedobject.setClass(current_class);
        }else if(element_objectwithpath){
            current_value_objectwithpath.setClass(current_class);
        }else if(element_objectwithlocalpath){
            current_value_objectwithlocalpath.setClass(current_class);
        }else if(element_iparamvalue){
            current_iparamvalue.setValue(current_class);
        }else if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_class);
        }
    }

    /**
     * Starts an INSTANCE; only CLASSNAME is copied from the attributes. Its properties and
     * qualifiers are attached by their own end methods while element_instance is true.
     */
    final void startElementInstance(org.xml.sax.Attributes attributes)
    {
        element_instance=true;
        current_instance=new CimInstance();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("CLASSNAME")){
                current_instance.setClassName(value);
            }
        }
    }

    /**
     * Same owner order as endElementClass, with VALUE.NAMEDINSTANCE tested right after
     * VALUE.OBJECT. An INSTANCE in VALUE.NAMEDINSTANCE goes there, next to the INSTANCENAME that
     * endElementInstanceName attaches to the same object.
     */
    final void endElementInstance()
    {
        element_instance=false;
        if(element_object){
            current_value_object.setInstance(current_instance);
        }else if(element_namedinstance){
            current_value_namedinstance.setInstance(current_instance);
        }else if(element_namedobject){
            current_value_namedobject.setInstance(current_instance);
        }else if(element_objectwithpath){
            current_value_objectwithpath.setInstance(current_instance);
        }else if(element_objectwithlocalpath){
            current_value_objectwithlocalpath.setInstance(current_instance);
        }else if(element_iparamvalue){
            current_iparamvalue.setValue(current_instance);
        }else if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_instance);
        }
    }


    /**
     * Starts a QUALIFIER. PROPAGATED and the four flavor attributes become Boolean objects: new
     * Boolean gives true only for "true" in any letter case, so "TRUE" is true while "yes" or "1"
     * is false.
     */
    final void startElementQualifier(org.xml.sax.Attributes attributes)
    {
        if(FINEST.enabled()){
            FINEST.println("");
        }
        element_qualifier=true;
        current_qualifier=new CimQualifier();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_qualifier.setName(value);
            }else if(qName.equals("TYPE")){
                current_qualifier.setType(value);
            }else if(qName.equals("PROPAGATED")){
                current_qualifier.setPropagated(new Boolean(value));
            }else if(qName.equals("OVERRIDABLE")){
                // Flavors are stored under their own attribute name, so OVERRIDABLE, TOSUBCLASS,
                // TOINSTANCE and TRANSLATABLE share one setter keyed by that name.
                current_qualifier.setFlavor(qName,new Boolean(value));
            }else if(qName.equals("TOSUBCLASS")){
                current_qualifier.setFlavor(qName,new Boolean(value));
            }else if(qName.equals("TOINSTANCE")){
                current_qualifier.setFlavor(qName,new Boolean(value));
            }else if(qName.equals("TRANSLATABLE")){
                current_qualifier.setFlavor(qName,new Boolean(value));
            }

        }
    }

    /**
     * Gives the qualifier to its nearest holder. Property and parameter flags come before METHOD,
     * CLASS and INSTANCE because a qualifier of a property inside a CLASS sees both
     * element_property and element_class true; testing the class first would put it on the class.
     * A qualifier under none of these, such as one in QUALIFIER.DECLARATION, has no owner and is
     * dropped.
     */
    final void endElementQualifier()
    {
        element_qualifier=false;
        if(element_property){
            current_property.setQualifier(current_qualifier);
        }else if(element_property_array){
            current_property_array.setQualifier(current_qualifier);
        }else if(element_property_reference){
            current_property_reference.setQualifier(current_qualifier);
        }else if(element_parameter){
            current_parameter.setQualifier(current_qualifier);
        }else if(element_parameter_reference){
            current_parameter_reference.setQualifier(current_qualifier);
        }else if(element_parameter_array){
            current_parameter_array.setQualifier(current_qualifier);
        }else if(element_parameter_refarray){
            current_parameter_refarray.setQualifier(current_qualifier);
        }else if(element_method){
            current_method.setQualifier(current_qualifier);
        }else if(element_class){
            current_class.setQualifier(current_qualifier);
        }else if(element_instance){
            current_instance.setQualifier(current_qualifier);
        }
    }

    /**
     * Starts a PROPERTY with NAME, TYPE, CLASSORIGIN and PROPAGATED; its VALUE and QUALIFIER
     * children are attached by their own end methods before this property ends.
     */
    final void startElementProperty(org.xml.sax.Attributes attributes)
    {
        element_property=true;
        current_property=new CimProperty();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_property.setName(value);
            }else if(qName.equals("TYPE")){
                current_property.setType(value);
            }else if(qName.equals("CLASSORIGIN")){
                current_property.setClassOrigin(value);
            }else if(qName.equals("PROPAGATED")){
                current_property.setPropagated(new Boolean(value));
            }
        }
    }

    /**
     * A property goes to the open CLASS, else to the open INSTANCE; one under neither is dropped.
     */
    final void endElementProperty()
    {
        element_property=false;
        if(element_class){
            current_class.setProperty(current_property);
        }else if(element_instance){
            current_instance.setProperty(current_property);
        }
    }

    /**
     * Starts a PROPERTY.ARRAY. Its array value comes later from VALUE.ARRAY, which
     * endElementValueArray stores here unless a QUALIFIER is open inside.
     */
    final void startElementPropertyArray(org.xml.sax.Attributes attributes)
    {
        element_property_array=true;
        current_property_array=new CimPropertyArray();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_property_array.setName(value);
            }else if(qName.equals("TYPE")){
                current_property_array.setType(value);
            }else if(qName.equals("ARRAYSIZE")){
                // ARRAYSIZE goes through Integer.parseInt: "4" gives 4, while an empty or
                // non-numeric value throws NumberFormatException out of startElement.
                current_property_array.setArraySize(Integer.parseInt(value));
            }else if(qName.equals("CLASSORIGIN")){
                current_property_array.setClassOrigin(value);
            }else if(qName.equals("PROPAGATED")){
                current_property_array.setPropagated(new Boolean(value));
            }
        }
    }

    /**
     * Same rule as endElementProperty: CLASS first, then INSTANCE.
     */
    final void endElementPropertyArray()
    {
        element_property_array=false;
        if(element_class){
            current_class.setProperty(current_property_array);
        }else if(element_instance){
            current_instance.setProperty(current_property_array);
        }
    }

    /**
     * Starts a PROPERTY.REFERENCE. REFERENCECLASS is passed to setReferenceClass, and the
     * reference value arrives later from endElementValueReference, which tests
     * element_property_reference right after VALUE.REFARRAY.
     */
    final void startElementPropertyReference(org.xml.sax.Attributes attributes)
    {
        element_property_reference=true;
        current_property_reference=new CimPropertyReference();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_property_reference.setName(value);
            }else if(qName.equals("CLASSORIGIN")){
                current_property_reference.setClassOrigin(value);
            }else if(qName.equals("REFERENCECLASS")){
                current_property_reference.setReferenceClass(value);
            }else if(qName.equals("PROPAGATED")){
                current_property_reference.setPropagated(new Boolean(value));
            }
        }
    }

    /**
     * Placed like the other property kinds: class first, then instance.
     */
    final void endElementPropertyReference()
    {
        element_property_reference=false;
        if(element_class){
            current_class.setProperty(current_property_reference);
        }else if(element_instance){
            current_instance.setProperty(current_property_reference);
        }
    }
    /**
     * Starts a METHOD; its QUALIFIER and parameter children attach to current_method as each ends.
     */
    final void startElementMethod(org.xml.sax.Attributes attributes)
    {
        element_method=true;
        current_method=new CimMethod();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_method.setName(value);
            }else if(qName.equals("TYPE")){
                current_method.setType(value);
            }else if(qName.equals("CLASSORIGIN")){
                current_method.setClassOrigin(value);
            }else if(qName.equals("PROPAGATED")){
                current_method.setPropagated(new Boolean(value));
            }
        }
    }

    /**
     * Methods are kept only inside a CLASS; an instance or any other parent receives nothing.
     */
    final void endElementMethod()
    {
        element_method=false;
        if(element_class){
            current_class.setMethod(current_method);
        }
    }


    /**
     * Starts a PARAMETER with NAME and TYPE. The four parameter kinds each fill their own current
     * field and flag, so endElementQualifier can tell which kind a qualifier belongs to.
     */
    void startElementParameter(org.xml.sax.Attributes attributes)
    {
        if(FINEST.enabled()){
            FINEST.println("");
        }
        element_parameter=true;
        current_parameter=new CimParameter();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_parameter.setName(value);
            }else if(qName.equals("TYPE")){
                current_parameter.setType(value);
            }
        }
    }

    /**
     * Each parameter kind is attached only while a METHOD is open.
     */
    final void endElementParameter()
    {
        element_parameter=false;
        if(element_method){
            current_method.setParameter(current_parameter);
        }
    }

    /**
     * A PARAMETER.REFERENCE takes NAME and REFERENCECLASS; no TYPE is read for it.
     */
    final void startElementParameterReference(org.xml.sax.Attributes attributes)
    {
        element_parameter_reference=true;
        current_parameter_reference=new CimParameterReference();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_parameter_reference.setName(value);
            }else if(qName.equals("REFERENCECLASS")){
                current_parameter_reference.setReferenceClass(value);
            }
        }
    }

    final void endElementParameterReference()
    {
        element_parameter_reference=false;
        if(element_method){
            current_method.setParameter(current_parameter_reference);
        }
    }

    /**
     * PARAMETER.ARRAY reads ARRAYSIZE with Integer.parseInt, so a non-numeric size throws just as
     * it does for PROPERTY.ARRAY.
     */
    final void startElementParameterArray(org.xml.sax.Attributes attributes)
    {
        element_parameter_array=true;
        current_parameter_array=new CimParameterArray();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_parameter_array.setName(value);
            }else if(qName.equals("TYPE")){
                current_parameter_array.setType(value);
            }else if(qName.equals("ARRAYSIZE")){
                current_parameter_array.setArraySize(Integer.parseInt(value));
            }
        }
    }

    final void endElementParameterArray()
    {
        element_parameter_array=false;
        if(element_method){
            current_method.setParameter(current_parameter_array);
        }
    }

    /**
     * PARAMETER.REFARRAY combines the array and reference attributes: NAME, TYPE, ARRAYSIZE and
     * REFERENCECLASS.
     */
    final void startElementParameterRefArray(org.xml.sax.Attributes attributes)
    {
        element_parameter_refarray=true;
        current_parameter_refarray=new CimParameterRefArray();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_parameter_refarray.setName(value);
            }else if(qName.equals("TYPE")){
                current_parameter_refarray.setType(value);
            }else if(qName.equals("ARRAYSIZE")){
                current_parameter_refarray.setArraySize(Integer.parseInt(value));
            }else if(qName.equals("REFERENCECLASS")){
                current_parameter_refarray.setReferenceClass(value);
            }
        }
    }

    final void endElementParameterRefArray()
    {
        element_parameter_refarray=false;
        if(element_method){
            current_method.setParameter(current_parameter_refarray);
        }
    }

    /**
     * Clears the shared buffer so the value holds only text arriving after this start tag; without
     * the clear, leftover text from an earlier VALUE or from whitespace between tags would be
     * prefixed to it.
     */
    final void startElementValue(org.xml.sax.Attributes attributes)
    {
        element_value=true;
        current_characters.setLength(0);
    }

    /**
     * Stores the collected text as a String. The owner order is VALUE.ARRAY, QUALIFIER, PROPERTY,
     * PARAMVALUE, IPARAMVALUE, RETURNVALUE, IRETURNVALUE. In a PROPERTY holding a QUALIFIER with
     * its own VALUE, that VALUE sees element_qualifier true and goes to the qualifier; the
     * property's own VALUE, outside the qualifier, goes to the property.
     */
    final void endElementValue()
    {
        element_value=false;
        if(FINE.enabled()){
            FINE.println("VALUE="+current_characters);
        }
        // Inside VALUE.ARRAY each VALUE is appended in turn: three VALUE elements "1", "2" and "3"
        // give the Vector ["1", "2", "3"].
        if(element_value_array){
            current_value_array.addElement(current_characters.toString());
        }else if(element_qualifier){
            current_qualifier.setValue(current_characters.toString());
        }else if(element_property){
            current_property.setValue(current_characters.toString());
        }else if(element_paramvalue){
            current_paramvalue.setValue(current_characters.toString());
        }else if(element_iparamvalue){
            current_iparamvalue.setValue(current_characters.toString());
        }else if(element_returnvalue){
            // RETURNVALUE keeps one value; a second VALUE inside it replaces the first.
            current_returnvalue=current_characters.toString();
        }else if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_characters.toString());
        }
    }

    /**
     * A fresh Vector each time, so values from an earlier array never appear in this one.
     */
    final void startElementValueArray(org.xml.sax.Attributes attributes)
    {
        element_value_array=true;
        current_value_array=new Vector();
    }

    /**
     * QUALIFIER is tested before PROPERTY.ARRAY, so an array-valued qualifier of an array property
     * stays on the qualifier. Unlike endElementValue, PARAMVALUE and IPARAMVALUE come after the
     * return values here, and a plain PROPERTY never receives an array.
     */
    final void endElementValueArray()
    {
        element_value_array=false;
        if(element_qualifier){
            current_qualifier.setValue(current_value_array);
        }else if(element_property_array){
            current_property_array.setValue(current_value_array);
        }else if(element_returnvalue){
            current_returnvalue=current_value_array;
        }else if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_value_array);
        }else if(element_paramvalue){
            current_paramvalue.setValue(current_value_array);
        }else if(element_iparamvalue){
            current_iparamvalue.setValue(current_value_array);
        }
    }

    /**
     * Starts a reference; its path or name children are attached to it as they end, so it is
     * complete by the time endElementValueReference places it.
     */
    final void startElementValueReference(org.xml.sax.Attributes attributes)
    {
        element_value_reference=true;
        current_value_reference=new CimValueReference();
    }

    /**
     * Places the finished reference. The INSTANCENAME test compares depth counters: inside
     * INSTANCENAME > KEYBINDING > VALUE.REFERENCE both are 1, 1 > 1 fails, and the reference
     * becomes that key binding's value; with an INSTANCENAME open and no KEYBINDING, 1 > 0 holds
     * and it goes on the instance name itself. VALUE.REFARRAY and PROPERTY.REFERENCE are tested
     * before both.
     */
    final void endElementValueReference()
    {
        element_value_reference=false;
        if(element_value_refarray){
            current_value_refarray.addElement(current_value_reference);
        }else if(element_property_reference){
            current_property_reference.setValue(current_value_reference);
        }else if(element_instancename!=0 &&
                 element_instancename>element_keybinding){
            ((CimInstanceName)current_instancename.peek()).setReference(current_value_reference);
        }else if(element_keybinding!=0){
            ((CimKeyBinding)current_keybinding.peek()).setReference(current_value_reference);
        }else if(element_returnvalue){
            // Return, parameter and IRETURNVALUE owners come last, so a reference that is a key
            // binding's value inside a returned instance name stays with that key binding.
            current_returnvalue=current_value_reference;
        }else if(element_paramvalue){
            current_paramvalue.setValue(current_value_reference);
        }else if(element_iparamvalue){
            current_iparamvalue.setValue(current_value_reference);
        }else if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_value_reference);
        }
    }

    /**
     * Starts a reference array; each VALUE.REFERENCE ending inside it is appended, since
     * endElementValueReference tests element_value_refarray first.
     */
    final void startElementValueRefArray(org.xml.sax.Attributes attributes)
    {
        element_value_refarray=true;
        current_value_refarray=new Vector();
    }

    /**
     * A reference array is passed on only to a RETURNVALUE or a PARAMVALUE; any other parent
     * receives nothing.
     */
    final void endElementValueRefArray()
    {
        element_value_refarray=false;
        if(element_returnvalue){
            current_returnvalue=current_value_refarray;
        }else if(element_paramvalue){
            current_paramvalue.setValue(current_value_refarray);
        }
    }

    /**
     * Starts a VALUE.OBJECT that wraps the CLASS or INSTANCE ending inside it.
     */
    final void startElementValueObject(org.xml.sax.Attributes attributes)
    {
        element_object=true;
        current_value_object=new CimValueObject();
    }

    /**
     * Only an IRETURNVALUE receives the finished object; the class or instance was set on it
     * earlier.
     */
    final void endElementValueObject()
    {
        element_object=false;
        if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_value_object);
        }
    }

    /**
     * Starts a VALUE.NAMEDINSTANCE; endElementInstanceName and endElementInstance fill in its name
     * and instance.
     */
    final void startElementValueNamedInstance(org.xml.sax.Attributes attributes)
    {
        element_namedinstance=true;
        current_value_namedinstance=new CimValueNamedInstance();
    }

    /**
     * IRETURNVALUE is tested before IPARAMVALUE; these are the only two owners of this element.
     */
    final void endElementValueNamedInstance()
    {
        element_namedinstance=false;
        if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_value_namedinstance);
        }else if(element_iparamvalue){
            current_iparamvalue.setValue(current_value_namedinstance);
        }
    }

    /**
     * Starts a VALUE.NAMEDOBJECT, filled by the CLASS, INSTANCENAME or INSTANCE inside it.
     */
    final void startElementValueNamedObject(org.xml.sax.Attributes attributes)
    {
        element_namedobject=true;
        current_value_namedobject=new CimValueNamedObject();
    }

    /**
     * The CLASS, or the INSTANCENAME and INSTANCE, were attached as they ended. Only an
     * IRETURNVALUE parent receives it.
     */
    final void endElementValueNamedObject()
    {
        element_namedobject=false;
        if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_value_namedobject);
        }
    }

    /**
     * Starts a VALUE.OBJECTWITHPATH; endElementClassPath and endElementInstancePath give it its
     * path, and CLASS or INSTANCE ends its object.
     */
    final void startElementValueObjectWithPath(org.xml.sax.Attributes attributes)
    {
        element_objectwithpath=true;
        current_value_objectwithpath=new CimValueObjectWithPath();
    }

    /**
     * Only an IRETURNVALUE receives it; its path and object were attached as they ended.
     */
    final void endElementValueObjectWithPath()
    {
        element_objectwithpath=false;
        if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_value_objectwithpath);
        }
    }

    /**
     * Starts a VALUE.OBJECTWITHLOCALPATH, filled by LOCALCLASSPATH or LOCALINSTANCEPATH ends and
     * by CLASS or INSTANCE ends.
     */
    final void startElementValueObjectWithLocalPath(org.xml.sax.Attributes attributes)
    {
        element_objectwithlocalpath=true;
        current_value_objectwithlocalpath=new CimValueObjectWithLocalPath();
    }

    /**
     * A LOCALCLASSPATH or LOCALINSTANCEPATH and the CLASS or INSTANCE were attached to this object
     * as they ended. Only an IRETURNVALUE parent receives it.
     */
    final void endElementValueObjectWithLocalPath()
    {
        element_objectwithlocalpath=false;
        if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_value_objectwithlocalpath);
        }
    }

    /**
     * Starts a NAMESPACEPATH, which collects a HOST and a LOCALNAMESPACEPATH.
     */
    final void startElementNameSpacePath(org.xml.sax.Attributes attributes)
    {
        element_namespacepath=true;
        current_namespacepath=new CimNameSpacePath();
    }

    /**
     * The two tests are separate ifs rather than else-if: with both a CLASSPATH and an
     * INSTANCEPATH open, each receives the same namespace path object. The instance path used is
     * the innermost one, on top of the stack.
     */
    final void endElementNameSpacePath()
    {
        element_namespacepath=false;
        if(element_classpath){
            current_classpath.setNameSpacePath(current_namespacepath);
        }
        if(element_instancepath!=0){
            ((CimInstancePath)current_instancepath.peek()).setNameSpacePath(current_namespacepath);
        }
    }

    /**
     * Starts a LOCALNAMESPACEPATH, which collects NAMESPACE elements.
     */
    final void startElementLocalNameSpacePath(org.xml.sax.Attributes attributes)
    {
        element_localnamespacepath=true;
        current_localnamespacepath=new CimLocalNameSpacePath();
    }

    /**
     * NAMESPACEPATH comes first, then LOCALCLASSPATH, the innermost LOCALINSTANCEPATH, and last
     * IMETHODCALL. Testing the call last means a local namespace path inside a path in one of the
     * call's parameters goes to that path and does not replace the call's own namespace path.
     */
    final void endElementLocalNameSpacePath()
    {
        element_localnamespacepath=false;
        if(element_namespacepath){
            current_namespacepath.setLocalNameSpacePath(current_localnamespacepath);
        }else if(element_localclasspath){
            current_localclasspath.setLocalNameSpacePath(current_localnamespacepath);
        }else if(element_localinstancepath!=0){
            ((CimLocalInstancePath)current_localinstancepath.peek()).setLocalNameSpacePath(current_localnamespacepath);
        }else if(element_imethodcall){
            current_imethodcall.setLocalNameSpacePath(current_localnamespacepath);
        }
    }

    /**
     * HOST text is read from the shared buffer, so it is cleared here for the same reason as in
     * startElementValue.
     */
    final void startElementHost(org.xml.sax.Attributes attributes)
    {
        element_host=true;
        current_characters.setLength(0);
    }

    /**
     * The host text is stored only on an open NAMESPACEPATH; elsewhere it is dropped.
     */
    final void endElementHost()
    {
        element_host=false;
        if(element_namespacepath){
            current_namespacepath.setHost(current_characters.toString());
        }
    }

    /**
     * Starts a NAMESPACE; its NAME attribute is the only value it carries.
     */
    final void startElementNameSpace(org.xml.sax.Attributes attributes)
    {
        element_namespace=true;
        current_namespace=new CimNameSpace();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_namespace.setName(value);
            }
        }
    }

    /**
     * Each NAMESPACE is given to the open LOCALNAMESPACEPATH through setNameSpace, once per
     * element, in document order.
     */
    final void endElementNameSpace()
    {
        element_namespace=false;
        if(element_localnamespacepath){
            current_localnamespacepath.setNameSpace(current_namespace);
        }
    }

    /**
     * Starts a CLASSPATH, to be filled by a NAMESPACEPATH and a CLASSNAME.
     */
    final void startElementClassPath(org.xml.sax.Attributes attributes)
    {
        element_classpath=true;
        current_classpath=new CimClassPath();
    }

    /**
     * VALUE.REFERENCE is tested before OBJECTPATH and VALUE.OBJECTWITHPATH. A reference lies
     * inside an object, never around one, so a classpath in a reference goes to the reference.
     */
    final void endElementClassPath()
    {
        element_classpath=false;
        if(element_value_reference){
            current_value_reference.setClassPath(current_classpath);
        }else if(element_objectpath){
            current_objectpath.setClassPath(current_classpath);
        }else if(element_objectwithpath){
            current_value_objectwithpath.setClassPath(current_classpath);
        }
    }

    /**
     * Starts a LOCALCLASSPATH, filled by a LOCALNAMESPACEPATH and a CLASSNAME.
     */
    final void startElementLocalClassPath(org.xml.sax.Attributes attributes)
    {
        element_localclasspath=true;
        current_localclasspath=new CimLocalClassPath();
    }

    /**
     * VALUE.REFERENCE and VALUE.OBJECTWITHLOCALPATH come before METHODCALL. A local class path
     * inside a parameter value stays with that value instead of replacing the call's own target
     * path.
     */
    final void endElementLocalClassPath()
    {
        element_localclasspath=false;
        if(element_value_reference){
            current_value_reference.setLocalClassPath(current_localclasspath);
        }else if(element_objectwithlocalpath){
            current_value_objectwithlocalpath.setLocalClassPath(current_localclasspath);
        }else if(element_methodcall){
            current_methodcall.setLocalClassPath(current_localclasspath);
        }
    }

    /**
     * Starts a CLASSNAME; only the NAME attribute is kept.
     */
    final void startElementClassName(org.xml.sax.Attributes attributes)
    {
        element_classname=true;
        current_classname=new CimClassName();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
            String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_classname.setName(value);
            }
        }
    }

    /**
     * The enclosing paths come before VALUE.REFERENCE: a CLASSNAME in CLASSPATH in VALUE.REFERENCE
     * sees all three flags, belongs to the classpath, and reaches the reference when the classpath
     * ends. With no path open it goes to the reference, then to an intrinsic parameter, then to
     * the return list.
     */
    final void endElementClassName()
    {
        element_classname=false;
        if(element_classpath){
            current_classpath.setClassName(current_classname);
        }else if(element_localclasspath){
            current_localclasspath.setClassName(current_classname);
        }else if(element_value_reference){
            current_value_reference.setClassName(current_classname);
        }else if(element_iparamvalue){
            current_iparamvalue.setValue(current_classname);
        }else if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_classname);
        }
    }

    /**
     * Opens an INSTANCEPATH. The counter and the stack change together here and in
     * endElementInstancePath, so with balanced tags element_instancepath equals the stack size.
     */
    final void startElementInstancePath(org.xml.sax.Attributes attributes)
    {
        element_instancepath++;
        current_instancepath.push(new CimInstancePath());
    }

    /**
     * Same order as endElementClassPath: VALUE.REFERENCE comes before the object path owners.
     */
    final void endElementInstancePath()
    {
        // The popped object is this element's own path, since anything pushed after it was popped
        // by its own end. With no owner open it is discarded.
        element_instancepath--;
        CimInstancePath instancepath=(CimInstancePath)current_instancepath.pop();
        if(element_value_reference){
            current_value_reference.setInstancePath(instancepath);
        }else if(element_objectpath){
            current_objectpath.setInstancePath(instancepath);
        }else if(element_objectwithpath){
            current_value_objectwithpath.setInstancePath(instancepath);
        }
    }

    /**
     * Opens a LOCALINSTANCEPATH with the same counter and stack pairing as INSTANCEPATH.
     */
    final void startElementLocalInstancePath(org.xml.sax.Attributes attributes)
    {
        element_localinstancepath++;
        current_localinstancepath.push(new CimLocalInstancePath());
    }

    /**
     * VALUE.REFERENCE first, then VALUE.OBJECTWITHLOCALPATH, then METHODCALL, so a local instance
     * path inside a parameter value does not become the target of the call that contains it.
     */
    final void endElementLocalInstancePath()
    {
        element_localinstancepath--;
        CimLocalInstancePath localinstancepath=(CimLocalInstancePath)current_localinstancepath.pop();
        if(element_value_reference){
            current_value_reference.setLocalInstancePath(localinstancepath);
        }else if(element_objectwithlocalpath){
            current_value_objectwithlocalpath.setLocalInstancePath(localinstancepath);
        }else if(element_methodcall){
            current_methodcall.setLocalInstancePath(localinstancepath);
        }
    }

    /**
     * Opens an INSTANCENAME: counter and stack grow together, and CLASSNAME is set on the entry
     * just pushed.
     */
    final void startElementInstanceName(org.xml.sax.Attributes attributes)
    {
        element_instancename++;
        current_instancename.push(new CimInstanceName());
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
            String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("CLASSNAME")){
                ((CimInstanceName)current_instancename.peek()).setClassName(value);
            }
        }
    }

    /**
     * Places the name. A name under an INSTANCEPATH or LOCALINSTANCEPATH goes to the innermost
     * such path before VALUE.REFERENCE is considered: in VALUE.REFERENCE > INSTANCEPATH >
     * INSTANCENAME the name belongs to the path, which reaches the reference when it ends.
     */
    final void endElementInstanceName()
    {
        element_instancename--;
        // The two path checks are separate ifs, so with both path kinds open one popped name is
        // set on both tops.
        if(element_instancepath!=0 || element_localinstancepath!=0){
            CimInstanceName instancename=(CimInstanceName)current_instancename.pop();
            if(element_instancepath!=0){
                ((CimInstancePath)current_instancepath.peek()).setInstanceName(instancename);
            }
            if(element_localinstancepath!=0){
                ((CimLocalInstancePath)current_localinstancepath.peek()).setInstanceName(instancename);
            }
        }else if(element_value_reference){
            // Without a path open, the name goes to the reference itself, then to a named instance
            // or named object, then to an intrinsic parameter or the return list.
            current_value_reference.setInstanceName((CimInstanceName)current_instancename.pop());
        }else if(element_namedinstance){
            current_value_namedinstance.setInstanceName((CimInstanceName)current_instancename.pop());
        }else if(element_namedobject){
            current_value_namedobject.setInstanceName((CimInstanceName)current_instancename.pop());
        }else if(element_iparamvalue){
            current_iparamvalue.setValue(current_instancename.pop());
        }else if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_instancename.pop());
        }
    }

    /**
     * Starts an OBJECTPATH, which receives a CLASSPATH or INSTANCEPATH from their end methods.
     */
    final void startElementObjectPath(org.xml.sax.Attributes attributes)
    {
        element_objectpath=true;
        current_objectpath=new CimObjectPath();
    }

    /**
     * Only an IRETURNVALUE receives the finished object path.
     */
    final void endElementObjectPath()
    {
        element_objectpath=false;
        if(element_ireturnvalue){
            current_ireturnvalue.addElement(current_objectpath);
        }
    }

    /**
     * Opens a KEYBINDING: counter and stack grow together, and NAME is set on the entry just
     * pushed.
     */
    final void startElementKeyBinding(org.xml.sax.Attributes attributes)
    {
        element_keybinding++;
        current_keybinding.push(new CimKeyBinding());
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
            String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                ((CimKeyBinding)current_keybinding.peek()).setName(value);
            }
        }
    }

    /**
     * Pops the binding and adds it to the innermost open INSTANCENAME through setKeyBinding;
     * several bindings in one name each reach it, in document order.
     */
    final void endElementKeyBinding()
    {
        element_keybinding--;
        if(element_instancename!=0){
            CimKeyBinding keybinding=(CimKeyBinding)current_keybinding.pop();
            ((CimInstanceName)current_instancename.peek()).setKeyBinding(keybinding);
        }
    }

    /**
     * Starts a KEYVALUE: clears the shared buffer, since the element's text is its value, and
     * keeps VALUETYPE.
     */
    final void startElementKeyValue(org.xml.sax.Attributes attributes)
    {
        element_keyvalue=true;
        current_characters.setLength(0);
        current_keyvalue=new CimKeyValue();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("VALUETYPE")){
                current_keyvalue.setValueType(value);
            }
        }
    }

    /**
     * Places the key value on the innermost KEYBINDING, or on the innermost INSTANCENAME when no
     * binding is open. The binding is tested first because a KEYVALUE in INSTANCENAME > KEYBINDING
     * sees both counters at 1 and belongs to the binding.
     */
    final void endElementKeyValue()
    {
        element_keyvalue=false;
        // The text is set before placement, so the owner receives an object already carrying its
        // value; a KEYVALUE with text 42 is passed "42" as a String, whatever VALUETYPE says.
        current_keyvalue.setValue(current_characters.toString());
        if(element_keybinding!=0){
            ((CimKeyBinding)current_keybinding.peek()).setKeyValue(current_keyvalue);
        }else if(element_instancename!=0){
            ((CimInstanceName)current_instancename.peek()).setKeyValue(current_keyvalue);
        }
    }

    /**
     * Starts a MESSAGE; its ID becomes message_id.
     */
    final void startElementMessage(org.xml.sax.Attributes attributes)
    {
        element_message=true;
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            // A later MESSAGE with an ID overwrites the earlier one, so message_id holds the last
            // one seen.
            if(qName.equals("ID")){
                message_id=value;
            }
        }
    }

    final void endElementMessage()
    {
        element_message=false;
    }

    /**
     * MULTIREQ and SIMPLEREQ only set their flags; the calls inside them add themselves to result,
     * so a MULTIREQ holding three SIMPLEREQ calls gives three entries in document order.
     */
    final void startElementMultiReq(org.xml.sax.Attributes attributes)
    {
        element_multireq=true;
    }

    final void endElementMultiReq()
    {
        element_multireq=false;
    }

    final void startElementSimpleReq(org.xml.sax.Attributes attributes)
    {
        element_simplereq=true;
    }

    final void endElementSimpleReq()
    {
        element_simplereq=false;
    }

    /**
     * Starts a METHODCALL; NAME is kept, and the target path and parameters arrive from
     * LOCALCLASSPATH, LOCALINSTANCEPATH and PARAMVALUE ends.
     */
    final void startElementMethodCall(org.xml.sax.Attributes attributes)
    {
        element_methodcall=true;
        current_methodcall=new MessageMethodCall();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_methodcall.setName(value);
            }
        }
    }

    /**
     * A finished call is added to result whatever encloses it; result has to exist already, which
     * startDocument arranges.
     */
    final void endElementMethodCall()
    {
        element_methodcall=false;
	result.addElement(current_methodcall);
    }

    /**
     * Starts a PARAMVALUE; its value comes from a VALUE, VALUE.ARRAY, VALUE.REFERENCE or
     * VALUE.REFARRAY end.
     */
    final void startElementParamValue(org.xml.sax.Attributes attributes)
    {
        element_paramvalue=true;
        current_paramvalue=new MessageParamValue();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
            String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_paramvalue.setName(value);
            }
        }
    }

    /**
     * METHODRESPONSE is tested before METHODCALL, so a PARAMVALUE goes to the response while one
     * is open and otherwise to the call.
     */
    final void endElementParamValue()
    {
        element_paramvalue=false;
        if(element_methodresponse){
            current_methodresponse.setParamValue(current_paramvalue);
        }else if(element_methodcall){
            current_methodcall.setParamValue(current_paramvalue);
        }
    }

    /**
     * Starts an IMETHODCALL; its namespace path comes from endElementLocalNameSpacePath and its
     * parameters from IPARAMVALUE ends.
     */
    final void startElementIMethodCall(org.xml.sax.Attributes attributes)
    {
        element_imethodcall=true;
        current_imethodcall=new MessageIMethodCall();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_imethodcall.setName(value);
            }
        }
    }

    /**
     * Added to result at its end, like METHODCALL.
     */
    final void endElementIMethodCall()
    {
        element_imethodcall=false;
        result.addElement(current_imethodcall);
    }

    /**
     * Starts an IPARAMVALUE; whichever value element ends inside it, from a plain VALUE to a CLASS
     * or INSTANCENAME, is passed to setValue.
     */
    final void startElementIParamValue(org.xml.sax.Attributes attributes)
    {
        element_iparamvalue=true;
        current_iparamvalue=new MessageIParamValue();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_iparamvalue.setName(value);
            }
        }
    }

    /**
     * The parameter is handed on only inside an IMETHODCALL.
     */
    final void endElementIParamValue()
    {
        element_iparamvalue=false;
        if(element_imethodcall){
            current_imethodcall.setIParamValue(current_iparamvalue);
        }
    }

    /**
     * Response grouping flags only; each METHODRESPONSE or IMETHODRESPONSE inside adds itself to
     * result.
     */
    final void startElementMultiRsp(org.xml.sax.Attributes attributes)
    {
        element_multirsp=true;
    }

    final void endElementMultiRsp()
    {
        element_multirsp=false;
    }

    final void startElementSimpleRsp(org.xml.sax.Attributes attributes)
    {
        element_simplersp=true;
    }

    final void endElementSimpleRsp()
    {
        element_simplersp=false;
    }

    /**
     * Starts a METHODRESPONSE; ERROR, RETURNVALUE and PARAMVALUE ends fill it in.
     */
    final void startElementMethodResponse(org.xml.sax.Attributes attributes)
    {
        element_methodresponse=true;
	current_methodresponse=new MessageMethodResponse();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_methodresponse.setName(value);
            }
        }
    }

    /**
     * Appended to result when it ends, after all its children have been set.
     */
    final void endElementMethodResponse()
    {
        element_methodresponse=false;
	result.addElement(current_methodresponse);
    }

    /**
     * Starts an IMETHODRESPONSE, filled by an ERROR or an IRETURNVALUE end.
     */
    final void startElementIMethodResponse(org.xml.sax.Attributes attributes)
    {
        element_imethodresponse=true;
        current_imethodresponse=new MessageIMethodResponse();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("NAME")){
                current_imethodresponse.setName(value);
            }
        }
    }

    /**
     * Appended to result at its end, in document order with the other messages.
     */
    final void endElementIMethodResponse()
    {
        element_imethodresponse=false;
        result.addElement(current_imethodresponse);
    }

    /**
     * Starts an ERROR with CODE and DESCRIPTION.
     */
    final void startElementError(org.xml.sax.Attributes attributes)
    {
        element_error=true;
        current_error=new MessageError();
        for(int i=0;i<attributes.getLength();i++){
            if(FINE.enabled()){
                FINE.println(" Attribute: "+attributes.getQName(i)+"="+attributes.getValue(i));
            }
	    String qName=attributes.getQName(i);
            String value=attributes.getValue(i);
            if(qName.equals("CODE")){
                // CODE goes through Integer.parseInt: "5" gives 5, and a non-numeric code throws
                // NumberFormatException out of startElement.
                current_error.setCode(Integer.parseInt(value));
            }
            if(qName.equals("DESCRIPTION")){
                current_error.setDescription(value);
            }
        }
    }

    /**
     * IMETHODRESPONSE is tested before METHODRESPONSE; an ERROR outside both is dropped.
     */
    final void endElementError()
    {
        element_error=false;
        if(element_imethodresponse){
            current_imethodresponse.setError(current_error);
        }else if(element_methodresponse){
            current_methodresponse.setError(current_error);
        }
    }

    /**
     * current_returnvalue is cleared here. The VALUE elements inside set it, and the end handler
     * passes on whatever it holds.
     */
    final void startElementReturnValue(org.xml.sax.Attributes attributes)
    {
        element_returnvalue=true;
        current_returnvalue=null;
    }

    /**
     * The return value goes only to an open METHODRESPONSE.
     */
    final void endElementReturnValue()
    {
        element_returnvalue=false;
        if(element_methodresponse){
            current_methodresponse.setReturnValue(current_returnvalue);
        }
    }

    /**
     * A new Vector per IRETURNVALUE, so an empty IRETURNVALUE gives an empty list rather than
     * null, and nothing from an earlier response is carried over.
     */
    final void startElementIReturnValue(org.xml.sax.Attributes attributes)
    {
        element_ireturnvalue=true;
        current_ireturnvalue=new Vector();
    }

    /**
     * The list, with everything appended while it was open, is stored only on an open
     * IMETHODRESPONSE.
     */
    final void endElementIReturnValue()
    {
        element_ireturnvalue=false;
	if(element_imethodresponse){
            current_imethodresponse.setIReturnValue(current_ireturnvalue);
	}
    }



    /**
     * DECLARATION and the group, qualifier declaration and SCOPE handlers below only set and clear
     * their flags; no object is built for them.
     */
    final void startElementDeclaration(org.xml.sax.Attributes attributes)
    {
        element_declaration=true;
    }

    final void endElementDeclaration()
    {
        element_declaration=false;
    }

    final void startElementDeclGroup(org.xml.sax.Attributes attributes)
    {
        element_declgroup=true;
    }

    final void endElementDeclGroup()
    {
        element_declgroup=false;
    }

    final void startElementDeclGroupWithName(org.xml.sax.Attributes attributes)
    {
        element_declgroup_withname=true;
    }

    final void endElementDeclGroupWithName()
    {
        element_declgroup_withname=false;
    }

    final void startElementDeclGroupWithPath(org.xml.sax.Attributes attributes)
    {
        element_declgroup_withpath=true;
    }

    final void endElementDeclGroupWithPath()
    {
        element_declgroup_withpath=false;
    }

    final void startElementQualifierDeclaration(org.xml.sax.Attributes attributes)
    {
        element_qualifier_declaration=true;
    }

    final void endElementQualifierDeclaration()
    {
        element_qualifier_declaration=false;
    }

    final void startElementScope(org.xml.sax.Attributes attributes)
    {
        element_scope=true;
    }

    final void endElementScope()
    {
        element_scope=false;
    }


    /**
     * Appends every text chunk to the shared buffer, whatever element is open; the start handlers
     * that read text clear it first, so each keeps only the text inside its own element.
     */
    public void characters(char[] chars, int start, int length)
	throws SAXException {
	current_characters.append(chars,start,length);
	if(FINEST.enabled()){
            FINEST.println("characters(\""+new String(chars,start,length)+"\")");
	}
    }

    /**
     * Ignorable whitespace is traced but not appended, so it never becomes part of a value.
     */
    public void ignorableWhitespace(char[] chars, int start, int length)
	throws SAXException {
	if(FINEST.enabled()){
            FINEST.println("ignorableWhitespace: \""+new String(chars,start,length)+"\"");
	}
    }

    /**
     * A skipped entity is traced only; its text is absent from the value being collected.
     */
    public void skippedEntity(String name)
	throws SAXException {
	if(FINER.enabled()){
            FINER.println("skippedEntity("+name+")");
	}
    }

    /**
     * Table entry type. name is the element's qualified name and the map key, and start and end
     * forward to the handler instance passed in, so one static table serves every
     * MyContentHandler.
     */
    abstract static class ElementHandler {
        final String                                             name;
        ElementHandler(String name){
            this.name=name;
        }
        abstract void start(MyContentHandler handler,org.xml.sax.Attributes attributes);
        abstract void end(MyContentHandler handler);
    }
    /**
     * One anonymous handler per element name, each calling one start/end method pair. Names have
     * to be unique: the static block puts them into a map in array order, so a repeated name would
     * replace the earlier entry.
     */
    final static ElementHandler[] elementHandlerArray = {
        new ElementHandler("CIM"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementCim(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementCim();
            }
        },
        new ElementHandler("CLASS"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementClass(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementClass();
            }
        },
        new ElementHandler("INSTANCE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementInstance(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementInstance();
            }
        },
        new ElementHandler("QUALIFIER"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementQualifier(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementQualifier();
            }
        },
        new ElementHandler("PROPERTY"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementProperty(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementProperty();
            }
        },
        new ElementHandler("PROPERTY.ARRAY"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementPropertyArray(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementPropertyArray();
            }
        },
        new ElementHandler("PROPERTY.REFERENCE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementPropertyReference(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementPropertyReference();
            }
        },
        new ElementHandler("METHOD"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementMethod(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementMethod();
            }
        },
        new ElementHandler("PARAMETER"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementParameter(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementParameter();
            }
        },
        new ElementHandler("PARAMETER.REFERENCE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementParameterReference(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementParameterReference();
            }
        },
        new ElementHandler("PARAMETER.ARRAY"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementParameterArray(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementParameterArray();
            }
        },
        new ElementHandler("PARAMETER.REFARRAY"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementParameterRefArray(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementParameterRefArray();
            }
        },
        new ElementHandler("VALUE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementValue(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementValue();
            }
        },
        new ElementHandler("VALUE.ARRAY"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementValueArray(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementValueArray();
            }
        },
        new ElementHandler("VALUE.REFERENCE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementValueReference(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementValueReference();
            }
        },
        new ElementHandler("VALUE.REFARRAY"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementValueRefArray(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementValueRefArray();
            }
        },
        new ElementHandler("VALUE.OBJECT"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementValueObject(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementValueObject();
            }
        },
        new ElementHandler("VALUE.NAMEDINSTANCE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementValueNamedInstance(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementValueNamedInstance();
            }
        },
        new ElementHandler("VALUE.NAMEDOBJECT"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementValueNamedObject(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementValueNamedObject();
            }
        },
        new ElementHandler("VALUE.OBJECTWITHPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementValueObjectWithPath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementValueObjectWithPath();
            }
        },
        new ElementHandler("VALUE.OBJECTWITHLOCALPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementValueObjectWithLocalPath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementValueObjectWithLocalPath();
            }
        },
        new ElementHandler("NAMESPACEPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementNameSpacePath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementNameSpacePath();
            }
        },
        new ElementHandler("LOCALNAMESPACEPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementLocalNameSpacePath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementLocalNameSpacePath();
            }
        },
        new ElementHandler("HOST"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementHost(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementHost();
            }
        },
        new ElementHandler("NAMESPACE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementNameSpace(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementNameSpace();
            }
        },
        new ElementHandler("CLASSPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementClassPath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementClassPath();
            }
        },
        new ElementHandler("LOCALCLASSPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementLocalClassPath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementLocalClassPath();
            }
        },
        new ElementHandler("CLASSNAME"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementClassName(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementClassName();
            }
        },
        new ElementHandler("INSTANCEPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementInstancePath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementInstancePath();
            }
        },
        new ElementHandler("LOCALINSTANCEPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementLocalInstancePath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementLocalInstancePath();
            }
        },
        new ElementHandler("INSTANCENAME"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementInstanceName(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementInstanceName();
            }
        },
        new ElementHandler("OBJECTPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementObjectPath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementObjectPath();
            }
        },
        new ElementHandler("KEYBINDING"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementKeyBinding(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementKeyBinding();
            }
        },
        new ElementHandler("KEYVALUE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementKeyValue(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementKeyValue();
            }
        },
        new ElementHandler("MESSAGE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementMessage(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementMessage();
            }
        },
        new ElementHandler("MULTIREQ"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementMultiReq(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementMultiReq();
            }
        },
        new ElementHandler("SIMPLEREQ"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementSimpleReq(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementSimpleReq();
            }
        },
        new ElementHandler("METHODCALL"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementMethodCall(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementMethodCall();
            }
        },
        new ElementHandler("PARAMVALUE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementParamValue(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementParamValue();
            }
        },
        new ElementHandler("IMETHODCALL"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementIMethodCall(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementIMethodCall();
            }
        },
        new ElementHandler("IPARAMVALUE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementIParamValue(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementIParamValue();
            }
        },
        new ElementHandler("MULTIRSP"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementMultiRsp(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementMultiRsp();
            }
        },
        new ElementHandler("SIMPLERSP"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementSimpleRsp(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementSimpleRsp();
            }
        },
        new ElementHandler("METHODRESPONSE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementMethodResponse(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementMethodResponse();
            }
        },
        new ElementHandler("IMETHODRESPONSE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementIMethodResponse(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementIMethodResponse();
            }
        },
        new ElementHandler("ERROR"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementError(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementError();
            }
        },
        new ElementHandler("RETURNVALUE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementReturnValue(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementReturnValue();
            }
        },
        new ElementHandler("IRETURNVALUE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementIReturnValue(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementIReturnValue();
            }
        },

        new ElementHandler("DECLARATION"){
            // Entries from here on reach only the flag-setting handlers for declarations.
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementDeclaration(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementDeclaration();
            }
        },
        new ElementHandler("DECLGROUP"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementDeclGroup(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementDeclGroup();
            }
        },
        new ElementHandler("DECLGROUP.WITHNAME"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementDeclGroupWithName(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementDeclGroupWithName();
            }
        },
        new ElementHandler("DECLGROUP.WITHPATH"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementDeclGroupWithPath(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementDeclGroupWithPath();
            }
        },
        new ElementHandler("QUALIFIER.DECLARATION"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementQualifierDeclaration(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementQualifierDeclaration();
            }
        },
        new ElementHandler("SCOPE"){
            void start(MyContentHandler handler,org.xml.sax.Attributes attributes){
                handler.startElementScope(attributes);
            }
            void end(MyContentHandler handler){
                handler.endElementScope();
            }
        }
    };

    /**
     * Sized from the array: 54 entries times 1.4 gives 75.6, cast to 75. At the default load
     * factor of 0.75 even a 75-slot table takes 56 entries before growing, so the 54 fit without a
     * resize. It is declared after elementHandlerArray because its initializer reads that array's
     * length.
     */
    static HashMap elementHandlers= new HashMap((int)(elementHandlerArray.length*1.4));
    static{
        // Runs after both fields above are set, since static initializers run in textual order.
        for(int i=0;i<elementHandlerArray.length;i++){
            ElementHandler handler=elementHandlerArray[i];
            elementHandlers.put(handler.name,handler);
        }
    }

    /**
     * The trace package is declared before the levels, which call it during class initialization;
     * placed after them it would still be null.
     */
    public static TracedPackage tracedPackage            = TracedPackage.getTracedPackage("com.ibm.sysmgt.cim.cimxml");
    /**
     * Levels fetched from the package by number. Every trace call in this class tests FINE, FINER
     * or FINEST first, so no trace text is built while a level is off.
     */
    public static TraceLevel    ERROR                    = tracedPackage.getTraceLevel(600);
    public static TraceLevel    INFO                     = tracedPackage.getTraceLevel(400);
    public static TraceLevel    CONFIG                   = tracedPackage.getTraceLevel(350);
    public static TraceLevel    FINE                     = tracedPackage.getTraceLevel(300);
    public static TraceLevel    FINER                    = tracedPackage.getTraceLevel(200);
    public static TraceLevel    FINEST                   = tracedPackage.getTraceLevel(100);
}

package com.ibm.sysmgt.cim.client;

/**
 * One IPARAMVALUE: a name and a single value as in a PARAMVALUE, which may also be a
 * CimClassName, a CimInstanceName, a CimClass, a CimInstance or a CimValueNamedInstance.
 */
public class MessageIParamValue extends MessageParamValue{

}

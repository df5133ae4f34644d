package com.obvivio.schemas.actuate11;

/**
 * Response of the oSISubmitExec call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class OSISubmitExecResponse  implements java.io.Serializable {

    public OSISubmitExecResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSISubmitExecResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSISubmitExecResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

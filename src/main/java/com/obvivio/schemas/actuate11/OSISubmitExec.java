package com.obvivio.schemas.actuate11;

/**
 * Request of the oSISubmitExec call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class OSISubmitExec  implements java.io.Serializable {

    public OSISubmitExec() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSISubmitExec.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSISubmitExec"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the oSIGetCapabilities call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class OSIGetCapabilities  implements java.io.Serializable {

    public OSIGetCapabilities() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSIGetCapabilities.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSIGetCapabilities"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

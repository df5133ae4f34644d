package com.obvivio.schemas.actuate11;

/**
 * Response of the oSIGetCapabilities call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class OSIGetCapabilitiesResponse  implements java.io.Serializable {

    public OSIGetCapabilitiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSIGetCapabilitiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSIGetCapabilitiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

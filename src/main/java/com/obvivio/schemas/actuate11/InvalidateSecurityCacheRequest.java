package com.obvivio.schemas.actuate11;

/**
 * Request of the invalidateSecurityCache call of ACSSoapPort, AISSoapPort and PrivateSoapPort.
 * This code neither fills nor reads it, so it carries no elements.
 */
public class InvalidateSecurityCacheRequest  implements java.io.Serializable {

    public InvalidateSecurityCacheRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InvalidateSecurityCacheRequest.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "InvalidateSecurityCacheRequest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

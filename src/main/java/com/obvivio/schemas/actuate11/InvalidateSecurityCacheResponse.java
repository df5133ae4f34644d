package com.obvivio.schemas.actuate11;

/**
 * Response of the invalidateSecurityCache call of ACSSoapPort, AISSoapPort and PrivateSoapPort.
 * This code neither fills nor reads it, so it carries no elements.
 */
public class InvalidateSecurityCacheResponse  implements java.io.Serializable {

    public InvalidateSecurityCacheResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InvalidateSecurityCacheResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "InvalidateSecurityCacheResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the invalidateCache call of ACSSoapPort, AISSoapPort and PrivateSoapPort. This code
 * neither fills nor reads it, so it carries no elements.
 */
public class InvalidateCacheResponse  implements java.io.Serializable {

    public InvalidateCacheResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InvalidateCacheResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "InvalidateCacheResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

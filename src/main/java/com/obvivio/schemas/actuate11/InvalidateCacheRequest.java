package com.obvivio.schemas.actuate11;

/**
 * Request of the invalidateCache call of ACSSoapPort, AISSoapPort and PrivateSoapPort. This code
 * neither fills nor reads it, so it carries no elements.
 */
public class InvalidateCacheRequest  implements java.io.Serializable {

    public InvalidateCacheRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InvalidateCacheRequest.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "InvalidateCacheRequest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

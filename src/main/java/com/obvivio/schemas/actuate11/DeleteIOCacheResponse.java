package com.obvivio.schemas.actuate11;

/**
 * Response of the deleteIOCache call of ACSSoapPort and ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class DeleteIOCacheResponse  implements java.io.Serializable {

    public DeleteIOCacheResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteIOCacheResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteIOCacheResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

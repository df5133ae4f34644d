package com.obvivio.schemas.actuate11;

/**
 * Request of the deleteIOCacheEntries call of ACSSoapPort and AISSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class DeleteIOCacheEntriesRequest  implements java.io.Serializable {

    public DeleteIOCacheEntriesRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteIOCacheEntriesRequest.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteIOCacheEntriesRequest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

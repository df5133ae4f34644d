package com.obvivio.schemas.actuate11;

/**
 * Response of the deleteIOCacheEntries call of ACSSoapPort and AISSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class DeleteIOCacheEntriesResponse  implements java.io.Serializable {

    public DeleteIOCacheEntriesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteIOCacheEntriesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteIOCacheEntriesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

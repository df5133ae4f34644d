package com.obvivio.schemas.actuate11;

/**
 * Response of the cleanIOCache call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CleanIOCacheResponse  implements java.io.Serializable {

    public CleanIOCacheResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CleanIOCacheResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CleanIOCacheResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

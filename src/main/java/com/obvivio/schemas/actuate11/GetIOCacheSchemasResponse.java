package com.obvivio.schemas.actuate11;

/**
 * Response of the getIOCacheSchemas call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetIOCacheSchemasResponse  implements java.io.Serializable {

    public GetIOCacheSchemasResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheSchemasResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheSchemasResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

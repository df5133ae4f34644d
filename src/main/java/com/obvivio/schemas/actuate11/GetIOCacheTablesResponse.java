package com.obvivio.schemas.actuate11;

/**
 * Response of the getIOCacheTables call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetIOCacheTablesResponse  implements java.io.Serializable {

    public GetIOCacheTablesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheTablesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheTablesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

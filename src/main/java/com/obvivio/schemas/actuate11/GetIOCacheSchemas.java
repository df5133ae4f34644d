package com.obvivio.schemas.actuate11;

/**
 * Request of the getIOCacheSchemas call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetIOCacheSchemas  implements java.io.Serializable {

    public GetIOCacheSchemas() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheSchemas.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheSchemas"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

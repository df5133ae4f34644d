package com.obvivio.schemas.actuate11;

/**
 * Request of the getIOCacheCatalogs call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetIOCacheCatalogs  implements java.io.Serializable {

    public GetIOCacheCatalogs() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheCatalogs.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheCatalogs"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getIOCacheTables call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetIOCacheTables  implements java.io.Serializable {

    public GetIOCacheTables() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheTables.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheTables"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

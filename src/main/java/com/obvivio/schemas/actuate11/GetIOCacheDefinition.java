package com.obvivio.schemas.actuate11;

/**
 * Request of the getIOCacheDefinition call of ACSSoapPort and ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class GetIOCacheDefinition  implements java.io.Serializable {

    public GetIOCacheDefinition() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheDefinition.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheDefinition"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

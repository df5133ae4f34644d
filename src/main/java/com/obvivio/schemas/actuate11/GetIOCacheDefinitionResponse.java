package com.obvivio.schemas.actuate11;

/**
 * Response of the getIOCacheDefinition call of ACSSoapPort and ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class GetIOCacheDefinitionResponse  implements java.io.Serializable {

    public GetIOCacheDefinitionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheDefinitionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheDefinitionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getIOCacheCatalogs call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetIOCacheCatalogsResponse  implements java.io.Serializable {

    public GetIOCacheCatalogsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheCatalogsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheCatalogsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

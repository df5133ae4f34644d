package com.obvivio.schemas.actuate11;

/**
 * Response of the getSupportedDatabases call of AISSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetSupportedDatabasesResponse  implements java.io.Serializable {

    public GetSupportedDatabasesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSupportedDatabasesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSupportedDatabasesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getSupportedDatabasesEx call of AISSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSupportedDatabasesExResponse  implements java.io.Serializable {

    public GetSupportedDatabasesExResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSupportedDatabasesExResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSupportedDatabasesExResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getSQLSchemas call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLSchemasResponse  implements java.io.Serializable {

    public GetSQLSchemasResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLSchemasResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLSchemasResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

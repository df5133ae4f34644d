package com.obvivio.schemas.actuate11;

/**
 * Response of the getSQLTablesEx call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLTablesExResponse  implements java.io.Serializable {

    public GetSQLTablesExResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTablesExResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLTablesExResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

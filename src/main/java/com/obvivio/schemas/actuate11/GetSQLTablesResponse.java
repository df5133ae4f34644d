package com.obvivio.schemas.actuate11;

/**
 * Response of the getSQLTables call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLTablesResponse  implements java.io.Serializable {

    public GetSQLTablesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTablesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLTablesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

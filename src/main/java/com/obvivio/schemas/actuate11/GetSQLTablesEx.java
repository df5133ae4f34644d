package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLTablesEx call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLTablesEx  implements java.io.Serializable {

    public GetSQLTablesEx() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTablesEx.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLTablesEx"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLTables call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLTables  implements java.io.Serializable {

    public GetSQLTables() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTables.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLTables"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

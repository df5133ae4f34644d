package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLQueryInfo call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLQueryInfo  implements java.io.Serializable {

    public GetSQLQueryInfo() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLQueryInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLQueryInfo"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

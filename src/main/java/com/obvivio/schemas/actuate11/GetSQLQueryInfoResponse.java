package com.obvivio.schemas.actuate11;

/**
 * Response of the getSQLQueryInfo call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLQueryInfoResponse  implements java.io.Serializable {

    public GetSQLQueryInfoResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLQueryInfoResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLQueryInfoResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

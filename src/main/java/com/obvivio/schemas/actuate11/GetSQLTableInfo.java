package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLTableInfo call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLTableInfo  implements java.io.Serializable {

    public GetSQLTableInfo() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTableInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLTableInfo"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLSchemas call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLSchemas  implements java.io.Serializable {

    public GetSQLSchemas() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLSchemas.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLSchemas"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

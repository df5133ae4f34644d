package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLCatalogs call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLCatalogs  implements java.io.Serializable {

    public GetSQLCatalogs() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLCatalogs.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLCatalogs"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

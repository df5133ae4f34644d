package com.obvivio.schemas.actuate11;

/**
 * Request of the getSupportedDatabases call of AISSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetSupportedDatabases  implements java.io.Serializable {

    public GetSupportedDatabases() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSupportedDatabases.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSupportedDatabases"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

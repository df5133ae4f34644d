package com.obvivio.schemas.actuate11;

/**
 * Request of the getSupportedDatabasesEx call of AISSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSupportedDatabasesEx  implements java.io.Serializable {

    public GetSupportedDatabasesEx() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSupportedDatabasesEx.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSupportedDatabasesEx"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

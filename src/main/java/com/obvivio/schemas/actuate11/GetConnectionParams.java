package com.obvivio.schemas.actuate11;

/**
 * Request of the getConnectionParams call of AISSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetConnectionParams  implements java.io.Serializable {

    public GetConnectionParams() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetConnectionParams.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetConnectionParams"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

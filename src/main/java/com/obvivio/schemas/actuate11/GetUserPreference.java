package com.obvivio.schemas.actuate11;

/**
 * Request of the getUserPreference call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetUserPreference  implements java.io.Serializable {

    public GetUserPreference() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserPreference.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserPreference"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the setUserPreference call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class SetUserPreference  implements java.io.Serializable {

    public SetUserPreference() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetUserPreference.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserPreference"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

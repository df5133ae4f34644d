package com.obvivio.schemas.actuate11;

/**
 * Response of the setUserPreference call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class SetUserPreferenceResponse  implements java.io.Serializable {

    public SetUserPreferenceResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetUserPreferenceResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserPreferenceResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getUserPreference call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetUserPreferenceResponse  implements java.io.Serializable {

    public GetUserPreferenceResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserPreferenceResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserPreferenceResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

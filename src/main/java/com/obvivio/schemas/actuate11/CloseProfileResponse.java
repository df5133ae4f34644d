package com.obvivio.schemas.actuate11;

/**
 * Response of the closeProfile call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CloseProfileResponse  implements java.io.Serializable {

    public CloseProfileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseProfileResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CloseProfileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the closeProfile call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CloseProfile  implements java.io.Serializable {

    public CloseProfile() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseProfile.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CloseProfile"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

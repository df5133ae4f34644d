package com.obvivio.schemas.actuate11;

/**
 * Response of the profileQuery call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class ProfileQueryResponse  implements java.io.Serializable {

    public ProfileQueryResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ProfileQueryResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ProfileQueryResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

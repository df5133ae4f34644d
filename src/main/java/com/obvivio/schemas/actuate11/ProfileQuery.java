package com.obvivio.schemas.actuate11;

/**
 * Request of the profileQuery call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class ProfileQuery  implements java.io.Serializable {

    public ProfileQuery() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ProfileQuery.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ProfileQuery"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

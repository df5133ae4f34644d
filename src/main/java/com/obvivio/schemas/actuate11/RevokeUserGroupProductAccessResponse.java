package com.obvivio.schemas.actuate11;

/**
 * Response of the revokeUserGroupProductAccess call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class RevokeUserGroupProductAccessResponse  implements java.io.Serializable {

    public RevokeUserGroupProductAccessResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RevokeUserGroupProductAccessResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RevokeUserGroupProductAccessResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

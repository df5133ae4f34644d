package com.obvivio.schemas.actuate11;

/**
 * Request of the revokeUserGroupProductAccess call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class RevokeUserGroupProductAccess  implements java.io.Serializable {

    public RevokeUserGroupProductAccess() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RevokeUserGroupProductAccess.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RevokeUserGroupProductAccess"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

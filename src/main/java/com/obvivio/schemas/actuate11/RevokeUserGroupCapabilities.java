package com.obvivio.schemas.actuate11;

/**
 * Request of the revokeUserGroupCapabilities call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class RevokeUserGroupCapabilities  implements java.io.Serializable {

    public RevokeUserGroupCapabilities() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RevokeUserGroupCapabilities.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RevokeUserGroupCapabilities"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

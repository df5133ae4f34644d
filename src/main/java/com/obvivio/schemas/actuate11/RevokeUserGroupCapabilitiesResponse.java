package com.obvivio.schemas.actuate11;

/**
 * Response of the revokeUserGroupCapabilities call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class RevokeUserGroupCapabilitiesResponse  implements java.io.Serializable {

    public RevokeUserGroupCapabilitiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RevokeUserGroupCapabilitiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RevokeUserGroupCapabilitiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the grantUserGroupCapabilities call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GrantUserGroupCapabilitiesResponse  implements java.io.Serializable {

    public GrantUserGroupCapabilitiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GrantUserGroupCapabilitiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GrantUserGroupCapabilitiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the grantUserGroupCapabilities call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GrantUserGroupCapabilities  implements java.io.Serializable {

    public GrantUserGroupCapabilities() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GrantUserGroupCapabilities.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GrantUserGroupCapabilities"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

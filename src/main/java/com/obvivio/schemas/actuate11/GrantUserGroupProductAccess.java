package com.obvivio.schemas.actuate11;

/**
 * Request of the grantUserGroupProductAccess call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GrantUserGroupProductAccess  implements java.io.Serializable {

    public GrantUserGroupProductAccess() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GrantUserGroupProductAccess.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GrantUserGroupProductAccess"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the grantUserGroupProductAccess call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GrantUserGroupProductAccessResponse  implements java.io.Serializable {

    public GrantUserGroupProductAccessResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GrantUserGroupProductAccessResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GrantUserGroupProductAccessResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

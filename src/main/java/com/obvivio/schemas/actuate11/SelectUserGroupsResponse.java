package com.obvivio.schemas.actuate11;

/**
 * Response of the selectUserGroups call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class SelectUserGroupsResponse  implements java.io.Serializable {

    public SelectUserGroupsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectUserGroupsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectUserGroupsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

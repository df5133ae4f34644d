package com.obvivio.schemas.actuate11;

/**
 * Request of the getUserExpandedRoleList call of PrivateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetUserExpandedRoleList  implements java.io.Serializable {

    public GetUserExpandedRoleList() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserExpandedRoleList.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserExpandedRoleList"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

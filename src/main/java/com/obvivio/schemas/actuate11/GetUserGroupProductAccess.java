package com.obvivio.schemas.actuate11;

/**
 * Request of the getUserGroupProductAccess call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetUserGroupProductAccess  implements java.io.Serializable {

    public GetUserGroupProductAccess() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserGroupProductAccess.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserGroupProductAccess"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

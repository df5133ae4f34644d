package com.obvivio.schemas.actuate11;

/**
 * Request of the getUserGroupExtendedProperties call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetUserGroupExtendedProperties  implements java.io.Serializable {

    public GetUserGroupExtendedProperties() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserGroupExtendedProperties.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserGroupExtendedProperties"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

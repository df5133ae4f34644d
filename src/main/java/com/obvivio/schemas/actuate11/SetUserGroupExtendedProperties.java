package com.obvivio.schemas.actuate11;

/**
 * Request of the setUserGroupExtendedProperties call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class SetUserGroupExtendedProperties  implements java.io.Serializable {

    public SetUserGroupExtendedProperties() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetUserGroupExtendedProperties.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserGroupExtendedProperties"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the setUserGroupExtendedProperties call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class SetUserGroupExtendedPropertiesResponse  implements java.io.Serializable {

    public SetUserGroupExtendedPropertiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetUserGroupExtendedPropertiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserGroupExtendedPropertiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

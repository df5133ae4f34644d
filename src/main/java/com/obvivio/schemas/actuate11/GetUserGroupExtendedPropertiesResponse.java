package com.obvivio.schemas.actuate11;

/**
 * Response of the getUserGroupExtendedProperties call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetUserGroupExtendedPropertiesResponse  implements java.io.Serializable {

    public GetUserGroupExtendedPropertiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserGroupExtendedPropertiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserGroupExtendedPropertiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

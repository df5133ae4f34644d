package com.obvivio.schemas.actuate11;

/**
 * Response of the setUserExtendedProperties call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class SetUserExtendedPropertiesResponse  implements java.io.Serializable {

    public SetUserExtendedPropertiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetUserExtendedPropertiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserExtendedPropertiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

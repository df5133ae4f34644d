package com.obvivio.schemas.actuate11;

/**
 * Request of the setUserExtendedProperties call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class SetUserExtendedProperties  implements java.io.Serializable {

    public SetUserExtendedProperties() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetUserExtendedProperties.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetUserExtendedProperties"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the setConnectionProperties call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class SetConnectionProperties  implements java.io.Serializable {

    public SetConnectionProperties() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetConnectionProperties.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetConnectionProperties"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

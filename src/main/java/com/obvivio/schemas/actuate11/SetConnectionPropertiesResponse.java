package com.obvivio.schemas.actuate11;

/**
 * Response of the setConnectionProperties call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class SetConnectionPropertiesResponse  implements java.io.Serializable {

    public SetConnectionPropertiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetConnectionPropertiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetConnectionPropertiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

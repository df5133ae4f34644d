package com.obvivio.schemas.actuate11;

/**
 * Request of the getUserExtendedProperties call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetUserExtendedProperties  implements java.io.Serializable {

    public GetUserExtendedProperties() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserExtendedProperties.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserExtendedProperties"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

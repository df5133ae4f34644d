package com.obvivio.schemas.actuate11;

/**
 * Response of the setEIIFileProperties call of PrivateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class SetEIIFilePropertiesResponse  implements java.io.Serializable {

    public SetEIIFilePropertiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetEIIFilePropertiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetEIIFilePropertiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

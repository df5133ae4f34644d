package com.obvivio.schemas.actuate11;

/**
 * Request of the setServerResourceGroupConfiguration call of ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class SetServerResourceGroupConfiguration  implements java.io.Serializable {

    public SetServerResourceGroupConfiguration() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetServerResourceGroupConfiguration.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetServerResourceGroupConfiguration"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

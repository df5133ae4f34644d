package com.obvivio.schemas.actuate11;

/**
 * Response of the setServerResourceGroupConfiguration call of ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class SetServerResourceGroupConfigurationResponse  implements java.io.Serializable {

    public SetServerResourceGroupConfigurationResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetServerResourceGroupConfigurationResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetServerResourceGroupConfigurationResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

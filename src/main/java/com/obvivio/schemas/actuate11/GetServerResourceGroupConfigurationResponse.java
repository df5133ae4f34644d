package com.obvivio.schemas.actuate11;

/**
 * Response of the getServerResourceGroupConfiguration call of ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class GetServerResourceGroupConfigurationResponse  implements java.io.Serializable {

    public GetServerResourceGroupConfigurationResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetServerResourceGroupConfigurationResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetServerResourceGroupConfigurationResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

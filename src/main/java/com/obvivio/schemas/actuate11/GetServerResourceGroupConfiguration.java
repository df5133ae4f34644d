package com.obvivio.schemas.actuate11;

/**
 * Request of the getServerResourceGroupConfiguration call of ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class GetServerResourceGroupConfiguration  implements java.io.Serializable {

    public GetServerResourceGroupConfiguration() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetServerResourceGroupConfiguration.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetServerResourceGroupConfiguration"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

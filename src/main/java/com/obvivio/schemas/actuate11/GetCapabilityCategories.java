package com.obvivio.schemas.actuate11;

/**
 * Request of the getCapabilityCategories call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetCapabilityCategories  implements java.io.Serializable {

    public GetCapabilityCategories() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCapabilityCategories.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCapabilityCategories"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getCapabilitiesByCategory call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetCapabilitiesByCategory  implements java.io.Serializable {

    public GetCapabilitiesByCategory() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCapabilitiesByCategory.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCapabilitiesByCategory"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getCapabilitiesByCategory call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetCapabilitiesByCategoryResponse  implements java.io.Serializable {

    public GetCapabilitiesByCategoryResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCapabilitiesByCategoryResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCapabilitiesByCategoryResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

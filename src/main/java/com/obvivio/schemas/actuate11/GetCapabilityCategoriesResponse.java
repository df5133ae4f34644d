package com.obvivio.schemas.actuate11;

/**
 * Response of the getCapabilityCategories call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetCapabilityCategoriesResponse  implements java.io.Serializable {

    public GetCapabilityCategoriesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCapabilityCategoriesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCapabilityCategoriesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

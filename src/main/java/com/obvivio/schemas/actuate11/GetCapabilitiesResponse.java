package com.obvivio.schemas.actuate11;

/**
 * Response of the getCapabilities call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetCapabilitiesResponse  implements java.io.Serializable {

    public GetCapabilitiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCapabilitiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCapabilitiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

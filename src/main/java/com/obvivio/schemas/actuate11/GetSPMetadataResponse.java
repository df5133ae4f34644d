package com.obvivio.schemas.actuate11;

/**
 * Response of the getSPMetadata call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetSPMetadataResponse  implements java.io.Serializable {

    public GetSPMetadataResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSPMetadataResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSPMetadataResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

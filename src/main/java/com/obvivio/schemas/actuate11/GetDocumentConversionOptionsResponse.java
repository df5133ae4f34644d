package com.obvivio.schemas.actuate11;

/**
 * Response of the getDocumentConversionOptions call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetDocumentConversionOptionsResponse  implements java.io.Serializable {

    public GetDocumentConversionOptionsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDocumentConversionOptionsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDocumentConversionOptionsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

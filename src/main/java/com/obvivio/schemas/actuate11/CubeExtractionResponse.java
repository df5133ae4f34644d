package com.obvivio.schemas.actuate11;

/**
 * Response of the cubeExtraction call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CubeExtractionResponse  implements java.io.Serializable {

    public CubeExtractionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CubeExtractionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CubeExtractionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getDataExtractionFormats call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetDataExtractionFormatsResponse  implements java.io.Serializable {

    public GetDataExtractionFormatsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDataExtractionFormatsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDataExtractionFormatsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

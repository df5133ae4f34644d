package com.obvivio.schemas.actuate11;

/**
 * Response of the dataExtraction call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class DataExtractionResponse  implements java.io.Serializable {

    public DataExtractionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DataExtractionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataExtractionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

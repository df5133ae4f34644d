package com.obvivio.schemas.actuate11;

/**
 * Request of the getDataExtractionFormats call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetDataExtractionFormats  implements java.io.Serializable {

    public GetDataExtractionFormats() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDataExtractionFormats.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDataExtractionFormats"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

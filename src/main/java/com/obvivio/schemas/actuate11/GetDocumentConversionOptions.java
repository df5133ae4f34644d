package com.obvivio.schemas.actuate11;

/**
 * Request of the getDocumentConversionOptions call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetDocumentConversionOptions  implements java.io.Serializable {

    public GetDocumentConversionOptions() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDocumentConversionOptions.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDocumentConversionOptions"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

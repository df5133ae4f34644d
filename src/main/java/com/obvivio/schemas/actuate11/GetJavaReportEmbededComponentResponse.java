package com.obvivio.schemas.actuate11;

/**
 * Response of the getJavaReportEmbededComponent call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetJavaReportEmbededComponentResponse  implements java.io.Serializable {

    public GetJavaReportEmbededComponentResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetJavaReportEmbededComponentResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetJavaReportEmbededComponentResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getJavaReportEmbededComponent call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetJavaReportEmbededComponent  implements java.io.Serializable {

    public GetJavaReportEmbededComponent() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetJavaReportEmbededComponent.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetJavaReportEmbededComponent"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

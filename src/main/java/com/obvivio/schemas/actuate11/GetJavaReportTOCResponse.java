package com.obvivio.schemas.actuate11;

/**
 * Response of the getJavaReportTOC call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetJavaReportTOCResponse  implements java.io.Serializable {

    public GetJavaReportTOCResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetJavaReportTOCResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetJavaReportTOCResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

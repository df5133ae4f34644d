package com.obvivio.schemas.actuate11;

/**
 * Request of the getJavaReportTOC call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetJavaReportTOC  implements java.io.Serializable {

    public GetJavaReportTOC() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetJavaReportTOC.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetJavaReportTOC"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

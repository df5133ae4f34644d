package com.obvivio.schemas.actuate11;

/**
 * Response of the selectJavaReportPage call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class SelectJavaReportPageResponse  implements java.io.Serializable {

    public SelectJavaReportPageResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectJavaReportPageResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectJavaReportPageResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

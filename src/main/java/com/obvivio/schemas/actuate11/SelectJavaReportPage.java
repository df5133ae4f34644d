package com.obvivio.schemas.actuate11;

/**
 * Request of the selectJavaReportPage call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class SelectJavaReportPage  implements java.io.Serializable {

    public SelectJavaReportPage() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectJavaReportPage.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectJavaReportPage"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the printReport call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class PrintReportResponse  implements java.io.Serializable {

    public PrintReportResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PrintReportResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PrintReportResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

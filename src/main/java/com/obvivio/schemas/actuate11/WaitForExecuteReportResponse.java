package com.obvivio.schemas.actuate11;

/**
 * Response of the waitForExecuteReport call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class WaitForExecuteReportResponse  implements java.io.Serializable {

    public WaitForExecuteReportResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(WaitForExecuteReportResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "WaitForExecuteReportResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

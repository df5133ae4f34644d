package com.obvivio.schemas.actuate11;

/**
 * Response of the executeReport call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class ExecuteReportResponse  implements java.io.Serializable {

    public ExecuteReportResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExecuteReportResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExecuteReportResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

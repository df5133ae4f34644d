package com.obvivio.schemas.actuate11;

/**
 * Response of the cancelReport call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CancelReportResponse  implements java.io.Serializable {

    public CancelReportResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CancelReportResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CancelReportResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

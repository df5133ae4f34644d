package com.obvivio.schemas.actuate11;

/**
 * Response of the checkReportResources call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class CheckReportResourcesResponse  implements java.io.Serializable {

    public CheckReportResourcesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CheckReportResourcesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CheckReportResourcesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the checkReportResources call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class CheckReportResources  implements java.io.Serializable {

    public CheckReportResources() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CheckReportResources.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CheckReportResources"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the logUsage call of PrivateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class LogUsageResponse  implements java.io.Serializable {

    public LogUsageResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(LogUsageResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogUsageResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

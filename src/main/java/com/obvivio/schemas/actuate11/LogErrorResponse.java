package com.obvivio.schemas.actuate11;

/**
 * Response of the logError call of PrivateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class LogErrorResponse  implements java.io.Serializable {

    public LogErrorResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(LogErrorResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogErrorResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the waitForExecuteReport call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class WaitForExecuteReport  implements java.io.Serializable {

    public WaitForExecuteReport() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(WaitForExecuteReport.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "WaitForExecuteReport"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the executeReport call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class ExecuteReport  implements java.io.Serializable {

    public ExecuteReport() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExecuteReport.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExecuteReport"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

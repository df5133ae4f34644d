package com.obvivio.schemas.actuate11;

/**
 * Request of the printReport call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class PrintReport  implements java.io.Serializable {

    public PrintReport() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PrintReport.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PrintReport"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the cancelReport call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CancelReport  implements java.io.Serializable {

    public CancelReport() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CancelReport.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CancelReport"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

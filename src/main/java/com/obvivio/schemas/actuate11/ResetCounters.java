package com.obvivio.schemas.actuate11;

/**
 * Request of the resetCounters call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class ResetCounters  implements java.io.Serializable {

    public ResetCounters() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ResetCounters.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ResetCounters"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the resetCounters call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class ResetCountersResponse  implements java.io.Serializable {

    public ResetCountersResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ResetCountersResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ResetCountersResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the cancelJob call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CancelJob  implements java.io.Serializable {

    public CancelJob() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CancelJob.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CancelJob"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

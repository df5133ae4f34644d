package com.obvivio.schemas.actuate11;

/**
 * Request of the submitJob call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SubmitJob  implements java.io.Serializable {

    public SubmitJob() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SubmitJob.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SubmitJob"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the submitJob call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SubmitJobResponse  implements java.io.Serializable {

    public SubmitJobResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SubmitJobResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SubmitJobResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the cancelJob call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CancelJobResponse  implements java.io.Serializable {

    public CancelJobResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CancelJobResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CancelJobResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the cancelRequest call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CancelRequestResponse  implements java.io.Serializable {

    public CancelRequestResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CancelRequestResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CancelRequestResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

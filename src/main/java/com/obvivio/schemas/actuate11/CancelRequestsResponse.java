package com.obvivio.schemas.actuate11;

/**
 * Response of the cancelRequests call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CancelRequestsResponse  implements java.io.Serializable {

    public CancelRequestsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CancelRequestsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CancelRequestsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the cancelRequests call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CancelRequests  implements java.io.Serializable {

    public CancelRequests() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CancelRequests.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CancelRequests"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the cancelRequest call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CancelRequest  implements java.io.Serializable {

    public CancelRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CancelRequest.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CancelRequest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

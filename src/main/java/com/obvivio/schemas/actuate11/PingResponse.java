package com.obvivio.schemas.actuate11;

/**
 * Response of the ping call of ACSSoapPort, AISSoapPort and ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class PingResponse  implements java.io.Serializable {

    public PingResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PingResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PingResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the ping call of ACSSoapPort, AISSoapPort and ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class Ping  implements java.io.Serializable {

    public Ping() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Ping.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Ping"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

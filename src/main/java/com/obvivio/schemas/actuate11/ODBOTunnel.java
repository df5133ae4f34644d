package com.obvivio.schemas.actuate11;

/**
 * Request of the oDBOTunnel call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class ODBOTunnel  implements java.io.Serializable {

    public ODBOTunnel() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ODBOTunnel.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ODBOTunnel"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

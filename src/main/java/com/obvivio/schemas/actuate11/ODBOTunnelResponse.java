package com.obvivio.schemas.actuate11;

/**
 * Response of the oDBOTunnel call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class ODBOTunnelResponse  implements java.io.Serializable {

    public ODBOTunnelResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ODBOTunnelResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ODBOTunnelResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

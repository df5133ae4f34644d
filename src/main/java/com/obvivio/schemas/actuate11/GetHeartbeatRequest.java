package com.obvivio.schemas.actuate11;

/**
 * Request of the getHeartbeat call of ACSSoapPort, AISSoapPort and PrivateSoapPort. This code
 * neither fills nor reads it, so it carries no elements.
 */
public class GetHeartbeatRequest  implements java.io.Serializable {

    public GetHeartbeatRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetHeartbeatRequest.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetHeartbeatRequest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11.odaserver;

/**
 * Reply message of the IConnectionClose operation of the AWP public port.
 */
public class IConnectionCloseResponse  implements java.io.Serializable {
    public IConnectionCloseResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IConnectionCloseResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IConnectionCloseResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

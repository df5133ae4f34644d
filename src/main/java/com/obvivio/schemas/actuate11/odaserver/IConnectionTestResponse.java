package com.obvivio.schemas.actuate11.odaserver;

/**
 * Reply message of the IConnectionTest operation of the AWP public port.
 */
public class IConnectionTestResponse  implements java.io.Serializable {
    public IConnectionTestResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IConnectionTestResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IConnectionTestResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

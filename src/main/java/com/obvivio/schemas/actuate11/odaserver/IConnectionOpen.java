package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IConnectionOpen operation of the AWP public port.
 */
public class IConnectionOpen  implements java.io.Serializable {
    public IConnectionOpen() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IConnectionOpen.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IConnectionOpen"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

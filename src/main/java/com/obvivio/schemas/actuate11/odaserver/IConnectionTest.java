package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IConnectionTest operation of the AWP public port.
 */
public class IConnectionTest  implements java.io.Serializable {
    public IConnectionTest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IConnectionTest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IConnectionTest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

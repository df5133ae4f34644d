package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IConnectionClose operation of the AWP public port.
 */
public class IConnectionClose  implements java.io.Serializable {
    public IConnectionClose() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IConnectionClose.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IConnectionClose"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

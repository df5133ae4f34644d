package com.obvivio.schemas.actuate11.odaserver;

/**
 * Reply message of the IConnectionOpen operation of the AWP public port.
 */
public class IConnectionOpenResponse  implements java.io.Serializable {
    public IConnectionOpenResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IConnectionOpenResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IConnectionOpenResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

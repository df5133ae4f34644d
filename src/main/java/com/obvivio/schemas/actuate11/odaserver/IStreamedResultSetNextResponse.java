package com.obvivio.schemas.actuate11.odaserver;

/**
 * Reply message of the IStreamedResultSetNext operation of the AWP public port.
 */
public class IStreamedResultSetNextResponse  implements java.io.Serializable {
    public IStreamedResultSetNextResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IStreamedResultSetNextResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IStreamedResultSetNextResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

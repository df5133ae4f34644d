package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IStreamedResultSetNext operation of the AWP public port.
 */
public class IStreamedResultSetNext  implements java.io.Serializable {
    public IStreamedResultSetNext() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IStreamedResultSetNext.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IStreamedResultSetNext"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

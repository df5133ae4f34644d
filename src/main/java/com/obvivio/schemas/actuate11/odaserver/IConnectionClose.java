/*
 * Request bean that Axis serializes for the IConnectionClose operation: one optional string
 * element, ConnectionHandle, in the odaserver namespace. The static TypeDesc maps the
 * connectionHandle field to that element, and Axis reads and writes the field through the getter
 * and setter.
 */
package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IConnectionClose operation of the AWP public port.
 */
public class IConnectionClose  implements java.io.Serializable {
    /**
     * With minOccurs 0 and nillable false in the descriptor below, a null handle is left out of
     * the XML rather than written as an explicit nil element.
     */
    private java.lang.String connectionHandle;

    public IConnectionClose() {
    }

    public java.lang.String getConnectionHandle() {
        return connectionHandle;
    }

    public void setConnectionHandle(java.lang.String connectionHandle) {
        this.connectionHandle = connectionHandle;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IConnectionClose.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IConnectionClose"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionHandle");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "ConnectionHandle"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Reply bean for IStreamedResultSetNext, carrying one optional block of raw bytes in the Data
 * element. Axis decodes the element's base64 text into the byte array when it reads the reply.
 */
package com.obvivio.schemas.actuate11.odaserver;

/**
 * Reply message of the IStreamedResultSetNext operation of the AWP public port.
 */
public class IStreamedResultSetNextResponse  implements java.io.Serializable {
    /**
     * Null when the reply has no Data element; this class keeps the bytes without interpreting
     * them.
     */
    private byte[] data;

    public IStreamedResultSetNextResponse() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IStreamedResultSetNextResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IStreamedResultSetNextResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("data");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "Data"));
        // As xsd:base64Binary, every 3 bytes become 4 text characters, so 300 bytes travel as 400
        // characters.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "base64Binary"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Wraps the single byte array returned by a query preview, mapped to the optional base64Binary
 * element Data.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the previewQuery call: the rows as the engine's result stream wrote them.
 */
public class PreviewQueryResponse  implements java.io.Serializable {
    /**
     * Null until it is set or filled by the deserializer; the getter hands back this array, not a
     * copy.
     */
    private byte[] data;

    public PreviewQueryResponse() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PreviewQueryResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PreviewQueryResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("data");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Data"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "base64Binary"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

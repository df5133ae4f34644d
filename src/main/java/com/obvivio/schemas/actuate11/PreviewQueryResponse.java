package com.obvivio.schemas.actuate11;

/**
 * Result of the previewQuery call: the rows as the engine's result stream wrote them.
 */
public class PreviewQueryResponse  implements java.io.Serializable {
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
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

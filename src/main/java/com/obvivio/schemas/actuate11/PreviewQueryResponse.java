package com.obvivio.schemas.actuate11;

/**
 * Response of the previewQuery call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class PreviewQueryResponse  implements java.io.Serializable {

    public PreviewQueryResponse() {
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

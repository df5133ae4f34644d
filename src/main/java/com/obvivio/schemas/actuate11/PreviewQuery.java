package com.obvivio.schemas.actuate11;

/**
 * Request of the previewQuery call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class PreviewQuery  implements java.io.Serializable {

    public PreviewQuery() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PreviewQuery.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PreviewQuery"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

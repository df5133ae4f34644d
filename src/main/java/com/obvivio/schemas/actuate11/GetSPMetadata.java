package com.obvivio.schemas.actuate11;

/**
 * Request of the getSPMetadata call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetSPMetadata  implements java.io.Serializable {

    public GetSPMetadata() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSPMetadata.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSPMetadata"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getEmbeddedComponent call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetEmbeddedComponentResponse  implements java.io.Serializable {

    public GetEmbeddedComponentResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetEmbeddedComponentResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetEmbeddedComponentResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getEmbeddedComponent call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetEmbeddedComponent  implements java.io.Serializable {

    public GetEmbeddedComponent() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetEmbeddedComponent.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetEmbeddedComponent"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getSAMLAuthnRequest call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSAMLAuthnRequest  implements java.io.Serializable {

    public GetSAMLAuthnRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSAMLAuthnRequest.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSAMLAuthnRequest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getSAMLAuthnRequest call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSAMLAuthnRequestResponse  implements java.io.Serializable {

    public GetSAMLAuthnRequestResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSAMLAuthnRequestResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSAMLAuthnRequestResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

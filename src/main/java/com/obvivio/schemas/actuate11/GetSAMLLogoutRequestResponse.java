package com.obvivio.schemas.actuate11;

/**
 * Response of the getSAMLLogoutRequest call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSAMLLogoutRequestResponse  implements java.io.Serializable {

    public GetSAMLLogoutRequestResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSAMLLogoutRequestResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSAMLLogoutRequestResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

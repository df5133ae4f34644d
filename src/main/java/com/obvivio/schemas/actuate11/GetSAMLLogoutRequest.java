package com.obvivio.schemas.actuate11;

/**
 * Request of the getSAMLLogoutRequest call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSAMLLogoutRequest  implements java.io.Serializable {

    public GetSAMLLogoutRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSAMLLogoutRequest.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSAMLLogoutRequest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

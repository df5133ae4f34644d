package com.obvivio.schemas.actuate11;

/**
 * Response of the openInfoObject call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class OpenInfoObjectResponse  implements java.io.Serializable {

    public OpenInfoObjectResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OpenInfoObjectResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OpenInfoObjectResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

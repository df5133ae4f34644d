package com.obvivio.schemas.actuate11;

/**
 * Response of the getInfoObject call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetInfoObjectResponse  implements java.io.Serializable {

    public GetInfoObjectResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetInfoObjectResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetInfoObjectResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

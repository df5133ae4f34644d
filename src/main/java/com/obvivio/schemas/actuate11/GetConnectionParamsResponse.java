package com.obvivio.schemas.actuate11;

/**
 * Response of the getConnectionParams call of AISSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetConnectionParamsResponse  implements java.io.Serializable {

    public GetConnectionParamsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetConnectionParamsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetConnectionParamsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

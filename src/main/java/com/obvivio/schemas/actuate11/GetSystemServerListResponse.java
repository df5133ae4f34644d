package com.obvivio.schemas.actuate11;

/**
 * Response of the getSystemServerList call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSystemServerListResponse  implements java.io.Serializable {

    public GetSystemServerListResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemServerListResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemServerListResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

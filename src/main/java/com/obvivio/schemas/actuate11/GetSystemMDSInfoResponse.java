package com.obvivio.schemas.actuate11;

/**
 * Response of the getSystemMDSInfo call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetSystemMDSInfoResponse  implements java.io.Serializable {

    public GetSystemMDSInfoResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemMDSInfoResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemMDSInfoResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getSystemInfo call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetSystemInfoResponse  implements java.io.Serializable {

    public GetSystemInfoResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemInfoResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemInfoResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

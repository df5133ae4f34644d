package com.obvivio.schemas.actuate11;

/**
 * Request of the getSystemMDSInfo call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetSystemMDSInfo  implements java.io.Serializable {

    public GetSystemMDSInfo() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemMDSInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemMDSInfo"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getSystemInfo call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetSystemInfo  implements java.io.Serializable {

    public GetSystemInfo() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemInfo"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

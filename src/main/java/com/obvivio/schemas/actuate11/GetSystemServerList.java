package com.obvivio.schemas.actuate11;

/**
 * Request of the getSystemServerList call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSystemServerList  implements java.io.Serializable {

    public GetSystemServerList() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemServerList.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemServerList"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

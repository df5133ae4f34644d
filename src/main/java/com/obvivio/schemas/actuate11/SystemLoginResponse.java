package com.obvivio.schemas.actuate11;

/**
 * Response of the systemLogin call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SystemLoginResponse  implements java.io.Serializable {

    public SystemLoginResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SystemLoginResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SystemLoginResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

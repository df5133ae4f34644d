package com.obvivio.schemas.actuate11;

/**
 * Request of the systemLogin call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SystemLogin  implements java.io.Serializable {

    public SystemLogin() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SystemLogin.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SystemLogin"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

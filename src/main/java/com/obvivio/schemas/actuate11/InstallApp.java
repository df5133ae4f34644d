package com.obvivio.schemas.actuate11;

/**
 * Request of the installApp call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class InstallApp  implements java.io.Serializable {

    public InstallApp() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InstallApp.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "InstallApp"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

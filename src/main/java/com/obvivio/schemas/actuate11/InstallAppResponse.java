package com.obvivio.schemas.actuate11;

/**
 * Response of the installApp call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class InstallAppResponse  implements java.io.Serializable {

    public InstallAppResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InstallAppResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "InstallAppResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

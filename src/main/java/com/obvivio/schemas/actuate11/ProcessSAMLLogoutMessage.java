package com.obvivio.schemas.actuate11;

/**
 * Request of the processSAMLLogoutMessage call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class ProcessSAMLLogoutMessage  implements java.io.Serializable {

    public ProcessSAMLLogoutMessage() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ProcessSAMLLogoutMessage.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ProcessSAMLLogoutMessage"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the processSAMLLogoutMessage call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class ProcessSAMLLogoutMessageResponse  implements java.io.Serializable {

    public ProcessSAMLLogoutMessageResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ProcessSAMLLogoutMessageResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ProcessSAMLLogoutMessageResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

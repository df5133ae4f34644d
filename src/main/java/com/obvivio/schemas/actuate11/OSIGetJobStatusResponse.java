package com.obvivio.schemas.actuate11;

/**
 * Response of the oSIGetJobStatus call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class OSIGetJobStatusResponse  implements java.io.Serializable {

    public OSIGetJobStatusResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSIGetJobStatusResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSIGetJobStatusResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

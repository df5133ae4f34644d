package com.obvivio.schemas.actuate11;

/**
 * Request of the oSIGetJobStatus call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class OSIGetJobStatus  implements java.io.Serializable {

    public OSIGetJobStatus() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSIGetJobStatus.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSIGetJobStatus"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

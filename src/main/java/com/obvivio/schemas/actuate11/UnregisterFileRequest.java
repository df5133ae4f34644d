package com.obvivio.schemas.actuate11;

/**
 * Request of the unregisterFile call of PrivateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class UnregisterFileRequest  implements java.io.Serializable {

    public UnregisterFileRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UnregisterFileRequest.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UnregisterFileRequest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

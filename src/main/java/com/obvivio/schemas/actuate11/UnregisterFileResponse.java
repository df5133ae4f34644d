package com.obvivio.schemas.actuate11;

/**
 * Response of the unregisterFile call of PrivateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class UnregisterFileResponse  implements java.io.Serializable {

    public UnregisterFileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UnregisterFileResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UnregisterFileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

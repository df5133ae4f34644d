package com.obvivio.schemas.actuate11;

/**
 * Response of the startSession call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class StartSessionResponse  implements java.io.Serializable {

    public StartSessionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(StartSessionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "StartSessionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

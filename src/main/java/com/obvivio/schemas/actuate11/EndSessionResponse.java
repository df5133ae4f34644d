package com.obvivio.schemas.actuate11;

/**
 * Response of the endSession call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class EndSessionResponse  implements java.io.Serializable {

    public EndSessionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(EndSessionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "EndSessionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the endSession call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class EndSession  implements java.io.Serializable {

    public EndSession() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(EndSession.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "EndSession"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

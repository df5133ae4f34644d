package com.obvivio.schemas.actuate11;

/**
 * Request of the startSession call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class StartSession  implements java.io.Serializable {

    public StartSession() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(StartSession.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "StartSession"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

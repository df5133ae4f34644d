package com.obvivio.schemas.actuate11;

/**
 * Request of the openInfoObject call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class OpenInfoObject  implements java.io.Serializable {

    public OpenInfoObject() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OpenInfoObject.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OpenInfoObject"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

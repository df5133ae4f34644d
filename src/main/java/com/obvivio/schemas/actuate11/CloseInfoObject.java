package com.obvivio.schemas.actuate11;

/**
 * Request of the closeInfoObject call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CloseInfoObject  implements java.io.Serializable {

    public CloseInfoObject() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseInfoObject.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CloseInfoObject"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

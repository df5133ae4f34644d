package com.obvivio.schemas.actuate11;

/**
 * Request of the createIOCache call of ACSSoapPort and ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class CreateIOCache  implements java.io.Serializable {

    public CreateIOCache() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateIOCache.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateIOCache"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

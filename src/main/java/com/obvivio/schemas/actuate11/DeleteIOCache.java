package com.obvivio.schemas.actuate11;

/**
 * Request of the deleteIOCache call of ACSSoapPort and ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class DeleteIOCache  implements java.io.Serializable {

    public DeleteIOCache() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteIOCache.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteIOCache"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

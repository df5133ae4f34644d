package com.obvivio.schemas.actuate11;

/**
 * Request of the cleanIOCache call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CleanIOCache  implements java.io.Serializable {

    public CleanIOCache() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CleanIOCache.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CleanIOCache"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

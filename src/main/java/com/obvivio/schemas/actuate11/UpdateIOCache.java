package com.obvivio.schemas.actuate11;

/**
 * Request of the updateIOCache call of ACSSoapPort and ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class UpdateIOCache  implements java.io.Serializable {

    public UpdateIOCache() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateIOCache.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateIOCache"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the createIOCache call of ACSSoapPort and ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class CreateIOCacheResponse  implements java.io.Serializable {

    public CreateIOCacheResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateIOCacheResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateIOCacheResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

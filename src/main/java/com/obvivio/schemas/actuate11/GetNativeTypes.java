package com.obvivio.schemas.actuate11;

/**
 * Request of the getNativeTypes call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetNativeTypes  implements java.io.Serializable {

    public GetNativeTypes() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetNativeTypes.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetNativeTypes"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

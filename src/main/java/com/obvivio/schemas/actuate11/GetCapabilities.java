package com.obvivio.schemas.actuate11;

/**
 * Request of the getCapabilities call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetCapabilities  implements java.io.Serializable {

    public GetCapabilities() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCapabilities.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCapabilities"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

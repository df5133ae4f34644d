package com.obvivio.schemas.actuate11;

/**
 * Request of the getFormats call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetFormats  implements java.io.Serializable {

    public GetFormats() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFormats.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFormats"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

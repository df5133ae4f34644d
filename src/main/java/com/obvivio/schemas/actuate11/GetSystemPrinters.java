package com.obvivio.schemas.actuate11;

/**
 * Request of the getSystemPrinters call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetSystemPrinters  implements java.io.Serializable {

    public GetSystemPrinters() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemPrinters.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemPrinters"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

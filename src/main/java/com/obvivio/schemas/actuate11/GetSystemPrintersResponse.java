package com.obvivio.schemas.actuate11;

/**
 * Response of the getSystemPrinters call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetSystemPrintersResponse  implements java.io.Serializable {

    public GetSystemPrintersResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemPrintersResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemPrintersResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

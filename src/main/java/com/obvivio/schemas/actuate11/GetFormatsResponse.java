package com.obvivio.schemas.actuate11;

/**
 * Response of the getFormats call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetFormatsResponse  implements java.io.Serializable {

    public GetFormatsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFormatsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFormatsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

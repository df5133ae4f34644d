package com.obvivio.schemas.actuate11;

/**
 * Response of the getTOC call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetTOCResponse  implements java.io.Serializable {

    public GetTOCResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTOCResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetTOCResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

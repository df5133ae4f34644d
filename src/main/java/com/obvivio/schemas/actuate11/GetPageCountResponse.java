package com.obvivio.schemas.actuate11;

/**
 * Response of the getPageCount call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetPageCountResponse  implements java.io.Serializable {

    public GetPageCountResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetPageCountResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetPageCountResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getContent call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetContentResponse  implements java.io.Serializable {

    public GetContentResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetContentResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetContentResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

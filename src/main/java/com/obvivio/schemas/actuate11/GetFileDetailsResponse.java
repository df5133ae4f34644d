package com.obvivio.schemas.actuate11;

/**
 * Response of the getFileDetails call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetFileDetailsResponse  implements java.io.Serializable {

    public GetFileDetailsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFileDetailsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFileDetailsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

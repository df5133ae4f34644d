package com.obvivio.schemas.actuate11;

/**
 * Request of the getFileDetails call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetFileDetails  implements java.io.Serializable {

    public GetFileDetails() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFileDetails.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFileDetails"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getContent call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetContent  implements java.io.Serializable {

    public GetContent() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetContent.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetContent"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getBookmarks call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetBookmarks  implements java.io.Serializable {

    public GetBookmarks() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetBookmarks.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetBookmarks"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

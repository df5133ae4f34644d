package com.obvivio.schemas.actuate11;

/**
 * Response of the getBookmarks call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetBookmarksResponse  implements java.io.Serializable {

    public GetBookmarksResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetBookmarksResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetBookmarksResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

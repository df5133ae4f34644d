package com.obvivio.schemas.actuate11;

/**
 * Response of the getProfileStatus call of AISSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetProfileStatusResponse  implements java.io.Serializable {

    public GetProfileStatusResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProfileStatusResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProfileStatusResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

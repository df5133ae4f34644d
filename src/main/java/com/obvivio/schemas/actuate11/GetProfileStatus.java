package com.obvivio.schemas.actuate11;

/**
 * Request of the getProfileStatus call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetProfileStatus  implements java.io.Serializable {

    public GetProfileStatus() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProfileStatus.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProfileStatus"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

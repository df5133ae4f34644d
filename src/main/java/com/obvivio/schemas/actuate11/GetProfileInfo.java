package com.obvivio.schemas.actuate11;

/**
 * Request of the getProfileInfo call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetProfileInfo  implements java.io.Serializable {

    public GetProfileInfo() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProfileInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProfileInfo"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

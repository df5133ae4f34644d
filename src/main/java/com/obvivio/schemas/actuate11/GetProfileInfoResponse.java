package com.obvivio.schemas.actuate11;

/**
 * Response of the getProfileInfo call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetProfileInfoResponse  implements java.io.Serializable {

    public GetProfileInfoResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProfileInfoResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProfileInfoResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getNativeTypes call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetNativeTypesResponse  implements java.io.Serializable {

    public GetNativeTypesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetNativeTypesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetNativeTypesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

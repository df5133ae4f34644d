package com.obvivio.schemas.actuate11;

/**
 * Response of the getSavedSearch call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetSavedSearchResponse  implements java.io.Serializable {

    public GetSavedSearchResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSavedSearchResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSavedSearchResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

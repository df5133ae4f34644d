package com.obvivio.schemas.actuate11;

/**
 * Request of the getSavedSearch call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetSavedSearch  implements java.io.Serializable {

    public GetSavedSearch() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSavedSearch.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSavedSearch"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

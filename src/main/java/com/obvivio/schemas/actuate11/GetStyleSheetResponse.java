package com.obvivio.schemas.actuate11;

/**
 * Response of the getStyleSheet call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetStyleSheetResponse  implements java.io.Serializable {

    public GetStyleSheetResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetStyleSheetResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetStyleSheetResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

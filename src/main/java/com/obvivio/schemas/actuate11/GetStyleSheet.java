package com.obvivio.schemas.actuate11;

/**
 * Request of the getStyleSheet call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetStyleSheet  implements java.io.Serializable {

    public GetStyleSheet() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetStyleSheet.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetStyleSheet"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

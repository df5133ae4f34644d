package com.obvivio.schemas.actuate11;

/**
 * Request of the selectJobNotices call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class SelectJobNotices  implements java.io.Serializable {

    public SelectJobNotices() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectJobNotices.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectJobNotices"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

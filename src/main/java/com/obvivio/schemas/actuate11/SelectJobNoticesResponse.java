package com.obvivio.schemas.actuate11;

/**
 * Response of the selectJobNotices call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class SelectJobNoticesResponse  implements java.io.Serializable {

    public SelectJobNoticesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectJobNoticesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectJobNoticesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

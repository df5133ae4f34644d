package com.obvivio.schemas.actuate11;

/**
 * Response of the selectPage call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SelectPageResponse  implements java.io.Serializable {

    public SelectPageResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectPageResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectPageResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

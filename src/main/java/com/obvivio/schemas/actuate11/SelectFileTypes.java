package com.obvivio.schemas.actuate11;

/**
 * Request of the selectFileTypes call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class SelectFileTypes  implements java.io.Serializable {

    public SelectFileTypes() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectFileTypes.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectFileTypes"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

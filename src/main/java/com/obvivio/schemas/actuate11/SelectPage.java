package com.obvivio.schemas.actuate11;

/**
 * Request of the selectPage call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SelectPage  implements java.io.Serializable {

    public SelectPage() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectPage.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectPage"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the selectUsers call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SelectUsers  implements java.io.Serializable {

    public SelectUsers() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectUsers.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectUsers"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the selectGroups call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SelectGroups  implements java.io.Serializable {

    public SelectGroups() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectGroups.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectGroups"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the selectUserGroups call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class SelectUserGroups  implements java.io.Serializable {

    public SelectUserGroups() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectUserGroups.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectUserGroups"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

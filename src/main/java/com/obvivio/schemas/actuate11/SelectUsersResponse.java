package com.obvivio.schemas.actuate11;

/**
 * Response of the selectUsers call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SelectUsersResponse  implements java.io.Serializable {

    public SelectUsersResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectUsersResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectUsersResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the selectGroups call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class SelectGroupsResponse  implements java.io.Serializable {

    public SelectGroupsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectGroupsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectGroupsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

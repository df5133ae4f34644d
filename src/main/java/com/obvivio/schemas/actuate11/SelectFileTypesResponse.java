package com.obvivio.schemas.actuate11;

/**
 * Response of the selectFileTypes call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class SelectFileTypesResponse  implements java.io.Serializable {

    public SelectFileTypesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectFileTypesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectFileTypesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

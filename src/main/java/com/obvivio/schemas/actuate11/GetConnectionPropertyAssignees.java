package com.obvivio.schemas.actuate11;

/**
 * Request of the getConnectionPropertyAssignees call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetConnectionPropertyAssignees  implements java.io.Serializable {

    public GetConnectionPropertyAssignees() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetConnectionPropertyAssignees.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetConnectionPropertyAssignees"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

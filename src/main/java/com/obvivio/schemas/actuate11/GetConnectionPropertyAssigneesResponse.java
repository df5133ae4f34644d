package com.obvivio.schemas.actuate11;

/**
 * Response of the getConnectionPropertyAssignees call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetConnectionPropertyAssigneesResponse  implements java.io.Serializable {

    public GetConnectionPropertyAssigneesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetConnectionPropertyAssigneesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetConnectionPropertyAssigneesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

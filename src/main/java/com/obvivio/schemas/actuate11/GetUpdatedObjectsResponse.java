package com.obvivio.schemas.actuate11;

/**
 * Response of the
 * getDAUpdatedObjects/getDashboardUpdatedObjects/getIVUpdatedObjects/getUpdatedObjects call of
 * ActuateSoapPort. This code neither fills nor reads it, so it carries no elements.
 */
public class GetUpdatedObjectsResponse  implements java.io.Serializable {

    public GetUpdatedObjectsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUpdatedObjectsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUpdatedObjectsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

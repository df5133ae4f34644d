package com.obvivio.schemas.actuate11;

/**
 * Response of the getUserGroupProductAccess call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetUserGroupProductAccessResponse  implements java.io.Serializable {

    public GetUserGroupProductAccessResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserGroupProductAccessResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserGroupProductAccessResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getStoredProcedures call of AISSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetStoredProceduresResponse  implements java.io.Serializable {

    public GetStoredProceduresResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetStoredProceduresResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetStoredProceduresResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getProcedureInfo call of AISSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetProcedureInfoResponse  implements java.io.Serializable {

    public GetProcedureInfoResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProcedureInfoResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProcedureInfoResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getProcedureInfo call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetProcedureInfo  implements java.io.Serializable {

    public GetProcedureInfo() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProcedureInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProcedureInfo"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

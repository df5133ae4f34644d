package com.obvivio.schemas.actuate11;

/**
 * Request of the getProcedureParameters call of AISSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetProcedureParameters  implements java.io.Serializable {

    public GetProcedureParameters() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProcedureParameters.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProcedureParameters"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

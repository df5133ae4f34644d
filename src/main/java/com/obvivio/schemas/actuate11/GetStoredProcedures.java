package com.obvivio.schemas.actuate11;

/**
 * Request of the getStoredProcedures call of AISSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetStoredProcedures  implements java.io.Serializable {

    public GetStoredProcedures() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetStoredProcedures.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetStoredProcedures"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the getDatabaseConnectionTypes call of ACSSoapPort and ActuateSoapPort. This code
 * neither fills nor reads it, so it carries no elements.
 */
public class GetDatabaseConnectionTypes  implements java.io.Serializable {

    public GetDatabaseConnectionTypes() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionTypes.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDatabaseConnectionTypes"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

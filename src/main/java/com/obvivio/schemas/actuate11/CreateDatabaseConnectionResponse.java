package com.obvivio.schemas.actuate11;

/**
 * Response of the createDatabaseConnection call of ACSSoapPort and ActuateSoapPort. This code
 * neither fills nor reads it, so it carries no elements.
 */
public class CreateDatabaseConnectionResponse  implements java.io.Serializable {

    public CreateDatabaseConnectionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateDatabaseConnectionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateDatabaseConnectionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

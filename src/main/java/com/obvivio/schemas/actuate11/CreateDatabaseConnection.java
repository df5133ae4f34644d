package com.obvivio.schemas.actuate11;

/**
 * Request of the createDatabaseConnection call of ACSSoapPort and ActuateSoapPort. This code
 * neither fills nor reads it, so it carries no elements.
 */
public class CreateDatabaseConnection  implements java.io.Serializable {

    public CreateDatabaseConnection() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateDatabaseConnection.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateDatabaseConnection"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

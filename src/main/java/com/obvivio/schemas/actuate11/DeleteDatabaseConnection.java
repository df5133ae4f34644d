package com.obvivio.schemas.actuate11;

/**
 * Request of the deleteDatabaseConnection call of ACSSoapPort and ActuateSoapPort. This code
 * neither fills nor reads it, so it carries no elements.
 */
public class DeleteDatabaseConnection  implements java.io.Serializable {

    public DeleteDatabaseConnection() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteDatabaseConnection.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteDatabaseConnection"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

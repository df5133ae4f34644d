package com.obvivio.schemas.actuate11;

/**
 * Response of the deleteDatabaseConnection call of ACSSoapPort and ActuateSoapPort. This code
 * neither fills nor reads it, so it carries no elements.
 */
public class DeleteDatabaseConnectionResponse  implements java.io.Serializable {

    public DeleteDatabaseConnectionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteDatabaseConnectionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteDatabaseConnectionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the updateDatabaseConnection call of ACSSoapPort and ActuateSoapPort. This code
 * neither fills nor reads it, so it carries no elements.
 */
public class UpdateDatabaseConnection  implements java.io.Serializable {

    public UpdateDatabaseConnection() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateDatabaseConnection.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateDatabaseConnection"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Wraps an optional list of warning strings as the CreateDatabaseConnectionResponse element. The
 * static block describes its single Warnings element to Axis through the shared descriptor, and
 * getTypeDesc exposes it.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of createDatabaseConnection: the warnings of the connection test, if any.
 */
public class CreateDatabaseConnectionResponse  implements java.io.Serializable {
    /**
     * Null and an empty wrapper are different: null leaves the Warnings element out of the message
     * entirely.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString warnings;

    public CreateDatabaseConnectionResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getWarnings() {
        return warnings;
    }

    public void setWarnings(com.obvivio.schemas.actuate11.ArrayOfString warnings) {
        this.warnings = warnings;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateDatabaseConnectionResponse.class, true);

    static {
        // Warnings is minOccurs 0 and not nillable, so it is either present with a list or absent,
        // never sent as xsi:nil.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateDatabaseConnectionResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("warnings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Warnings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

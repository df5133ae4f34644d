/*
 * A serializable bean holding one optional value, a list of strings, read from the Warnings
 * element through setWarnings and the static TypeDesc.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of updateDatabaseConnection: the warnings of the connection tests, if any.
 */
public class UpdateDatabaseConnectionResponse  implements java.io.Serializable {
    /**
     * Null when the Warnings element is absent, since minOccurs is 0, so callers must check for
     * null before reading it.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString warnings;

    public UpdateDatabaseConnectionResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getWarnings() {
        return warnings;
    }

    public void setWarnings(com.obvivio.schemas.actuate11.ArrayOfString warnings) {
        this.warnings = warnings;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateDatabaseConnectionResponse.class, true);

    static {
        // Runs after the typeDesc initializer above because static initializers run in text order.
        // If it were moved above that declaration, typeDesc would be null here.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateDatabaseConnectionResponse"));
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

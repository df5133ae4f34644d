/*
 * Holds one optional ArrayOfString, databaseTypes, taken from a SOAP response. Axis fills it
 * through setDatabaseTypes using the static TypeDesc built in the class initializer. An absent
 * DatabaseTypes element leaves the field null, so callers must tell "no element" apart from an
 * empty list.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of getDatabaseConnectionTypes: the database types that a cache database connection can have.
 */
public class GetDatabaseConnectionTypesResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfString databaseTypes;

    public GetDatabaseConnectionTypesResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getDatabaseTypes() {
        return databaseTypes;
    }

    public void setDatabaseTypes(com.obvivio.schemas.actuate11.ArrayOfString databaseTypes) {
        this.databaseTypes = databaseTypes;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionTypesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDatabaseConnectionTypesResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("databaseTypes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DatabaseTypes"));
        // The array wrapper type is named in the service namespace, not the XML Schema namespace.
        // Axis uses that QName to pick its deserializer.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Wraps an optional ArrayOfString of schema names under a SchemaNames element; the static TypeDesc
 * tells Axis 1 how to bind that element to the schemaNames property.
 */
package com.obvivio.schemas.actuate11;

/**
 * Response of the getSQLSchemas call of AISSoapPort: the schema names.
 */
public class GetSQLSchemasResponse  implements java.io.Serializable {
    /**
     * Null until set or deserialized; a reply without SchemaNames leaves it null, so callers must
     * check before iterating.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString schemaNames;

    public GetSQLSchemasResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getSchemaNames() {
        return schemaNames;
    }

    public void setSchemaNames(com.obvivio.schemas.actuate11.ArrayOfString schemaNames) {
        this.schemaNames = schemaNames;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLSchemasResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLSchemasResponse"));
        // The field name must equal the bean property from getSchemaNames and setSchemaNames for
        // Axis to bind it.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schemaNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SchemaNames"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        // Optional and non-nillable: a null schemaNames is omitted when this bean is serialized.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

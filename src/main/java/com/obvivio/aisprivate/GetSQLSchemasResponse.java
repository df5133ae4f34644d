/*
 * Reply bean for Apache Axis holding nested string lists as a single ArrayOfArrayOfString, mapped
 * to the GetSQLSchemasResponse element. The static block registers this one field, and Axis reads
 * it through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * The schema names of a connection, one list per catalog.
 */
public class GetSQLSchemasResponse  implements java.io.Serializable {
    /**
     * The element is optional, so this field stays null when the reply has no SchemaList element.
     * Callers should check for null before walking the lists.
     */
    private com.obvivio.aisprivate.ArrayOfArrayOfString schemaList;

    public GetSQLSchemasResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfArrayOfString getSchemaList() {
        return schemaList;
    }

    public void setSchemaList(com.obvivio.aisprivate.ArrayOfArrayOfString schemaList) {
        this.schemaList = schemaList;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLSchemasResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetSQLSchemasResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schemaList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SchemaList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

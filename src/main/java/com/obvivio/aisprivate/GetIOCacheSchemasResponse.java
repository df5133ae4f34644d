/*
 * Response bean returning schema names as a nested ArrayOfArrayOfString under the SchemaList
 * element. The static TypeDesc binds that element to schemaList for Axis.
 */
package com.obvivio.aisprivate;

/**
 * The schema names of a cache connection, one list per catalog.
 */
public class GetIOCacheSchemasResponse  implements java.io.Serializable {
    private com.obvivio.aisprivate.ArrayOfArrayOfString schemaList;

    public GetIOCacheSchemasResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfArrayOfString getSchemaList() {
        return schemaList;
    }

    public void setSchemaList(com.obvivio.aisprivate.ArrayOfArrayOfString schemaList) {
        this.schemaList = schemaList;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheSchemasResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetIOCacheSchemasResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schemaList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SchemaList"));
        // This is a two-level array type. Each inner list belongs to one catalog, which is why it
        // is not the flat ArrayOfString used by the catalog responses.
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfArrayOfString"));
        // SchemaList may be missing, in which case schemaList stays null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

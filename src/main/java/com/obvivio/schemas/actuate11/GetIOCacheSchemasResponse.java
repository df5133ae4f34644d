/*
 * Carries one optional ArrayOfString property, schemas, as a serializable bean, described to Axis
 * by a static TypeDesc that maps it to the element Schemas.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of getIOCacheSchemas: the schemas of the catalog.
 */
public class GetIOCacheSchemasResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfString schemas;

    public GetIOCacheSchemasResponse() {
    }

    /**
     * Returns the held reference as is, with no copy, and returns null when nothing was set or the
     * element was absent.
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getSchemas() {
        return schemas;
    }

    public void setSchemas(com.obvivio.schemas.actuate11.ArrayOfString schemas) {
        this.schemas = schemas;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheSchemasResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheSchemasResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schemas");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Schemas"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        // Setting minOccurs 0 lets a reply without a Schemas element still be read; schemas then
        // stays null, so callers must check for null before using it.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Holds a catalog's schema list as a Schema array and registers an Axis type description that maps
 * it to repeated Schema elements of the service namespace.
 */
package com.obvivio.aisprivate;

/**
 * Wrapper of the schemas of a catalog.
 */
public class ArrayOfSchema  implements java.io.Serializable {
    private com.obvivio.aisprivate.Schema[] schema;

    public ArrayOfSchema() {
    }

    public com.obvivio.aisprivate.Schema[] getSchema() {
        return schema;
    }

    public void setSchema(com.obvivio.aisprivate.Schema[] schema) {
        this.schema = schema;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSchema.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSchema"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The Java field is lower-case schema while the XML element is Schema. setFieldName must
        // keep matching the bean property name, so renaming the field or its getter and setter
        // means changing this string too.
        elemField.setFieldName("schema");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Schema"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Schema"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

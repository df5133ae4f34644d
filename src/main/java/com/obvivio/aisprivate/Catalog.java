/*
 * Pairs a catalog name with its ArrayOfSchema wrapper and describes both to Axis as optional Name
 * and Schemas elements, in that order. Because the array sits inside its own wrapper type, the
 * schemas appear as Schema children under one Schemas element rather than directly under Catalog.
 */
package com.obvivio.aisprivate;

/**
 * A database catalog with its schemas.
 */
public class Catalog  implements java.io.Serializable {
    private java.lang.String name;

    /**
     * This is a wrapper, not a bare array. Reach the schemas through getSchemas().getSchema(),
     * checking each step for null, since either element may be absent.
     */
    private com.obvivio.aisprivate.ArrayOfSchema schemas;

    public Catalog() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public com.obvivio.aisprivate.ArrayOfSchema getSchemas() {
        return schemas;
    }

    public void setSchemas(com.obvivio.aisprivate.ArrayOfSchema schemas) {
        this.schemas = schemas;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Catalog.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Catalog"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is needed for each field because addFieldDesc keeps the object it is
        // given. Reusing the first one would alter the Name description.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schemas");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Schemas"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSchema"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

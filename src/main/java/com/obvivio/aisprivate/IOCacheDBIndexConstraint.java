/*
 * Holds one index constraint of a cache table as a JavaBean that Apache Axis turns into, and reads
 * back from, the XML type IOCacheDBIndexConstraint in the aisprivate namespace. Callers fill it
 * through the setters, and Axis reads and writes it through the same getter and setter pairs. The
 * static type description, built once when the class loads, tells Axis which element name and
 * schema type go with each property. Each element is tied to a bean property by its field name, so
 * renaming a property without changing that field name breaks the mapping.
 */
package com.obvivio.aisprivate;

/**
 * An index constraint of a cache table: name, selector, fields and whether it extends the primary key.
 */
public class IOCacheDBIndexConstraint  implements java.io.Serializable {
    /**
     * Null until set; its element below has minOccurs 0, so a null name may be left out of the
     * XML.
     */
    private java.lang.String name;

    private java.lang.String selector;

    /**
     * Column list of the constraint in the ArrayOfString wrapper type; the setter stores the given
     * object and the getter returns that same reference.
     */
    private com.obvivio.aisprivate.ArrayOfString fields;

    /**
     * A primitive, so it is false until set and can never be null; its element below keeps the
     * default minOccurs of 1.
     */
    private boolean extendsPrimaryKey;

    /**
     * Axis needs this no-argument constructor, because it creates the bean empty and then calls
     * the setters.
     */
    public IOCacheDBIndexConstraint() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getSelector() {
        return selector;
    }

    public void setSelector(java.lang.String selector) {
        this.selector = selector;
    }

    public com.obvivio.aisprivate.ArrayOfString getFields() {
        return fields;
    }

    public void setFields(com.obvivio.aisprivate.ArrayOfString fields) {
        this.fields = fields;
    }

    public boolean isExtendsPrimaryKey() {
        return extendsPrimaryKey;
    }

    public void setExtendsPrimaryKey(boolean extendsPrimaryKey) {
        this.extendsPrimaryKey = extendsPrimaryKey;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IOCacheDBIndexConstraint.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IOCacheDBIndexConstraint"));
        // One ElementDesc variable is reused: each description is filled and added before the
        // variable is pointed at a fresh one, and the order of the adds is the order of the
        // properties in the type description.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets the Name element be absent, and nillable false means a value is not
        // marked as xsi:nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("selector");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Selector"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fields");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Fields"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Unlike the three elements above, this one does not call setMinOccurs(0), which matches
        // its primitive Java type that always has a value.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("extendsPrimaryKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ExtendsPrimaryKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis finds the mapping of a bean class through this static method, so it must keep this name
     * and signature.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Describes an index in a bean that Apache Axis carries over SOAP: a name, a unique flag, and its
 * column names as an ArrayOfString. The static block registers the three XML elements, which Axis
 * finds through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * An index with its columns and whether it is unique.
 */
public class SQLIndex  implements java.io.Serializable {
    /**
     * Null until set. It is optional in the XML.
     */
    private java.lang.String name;

    /**
     * Reads false until set, so an index reads as non-unique unless setUnique(true) is called.
     */
    private boolean unique;

    /**
     * Stored by reference, and null when no columns were set.
     */
    private com.obvivio.aisprivate.ArrayOfString columns;

    public SQLIndex() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public com.obvivio.aisprivate.ArrayOfString getColumns() {
        return columns;
    }

    public void setColumns(com.obvivio.aisprivate.ArrayOfString columns) {
        this.columns = columns;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SQLIndex.class, true);

    static {
        // Name and Columns get minOccurs 0 and may be omitted when null. Unique is a primitive
        // boolean and is registered without minOccurs 0, so it is not marked optional. The field
        // name strings must match the Java properties for Axis to bind them.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLIndex"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("unique");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Unique"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columns");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Columns"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

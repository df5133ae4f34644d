/*
 * Carries the filter for looking up tables, in a bean that Apache Axis carries over SOAP. It holds
 * a catalog name, schema and table name patterns, and a type string. All four string properties
 * start null and are stored unchecked, and no pattern syntax is interpreted here. The static block
 * registers each one as an optional XML element in the class's namespace, and Axis reads that
 * mapping through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * Search pattern for tables.
 */
public class SQLTablePattern  implements java.io.Serializable {
    /**
     * Null until set. A null value may be omitted from the message.
     */
    private java.lang.String catalogName;

    /**
     * Stored as given. Nothing here validates or escapes the pattern text.
     */
    private java.lang.String schemaPattern;

    /**
     * Stored as given, like schemaPattern.
     */
    private java.lang.String tablePattern;

    /**
     * A free-form string with no list of allowed values in this class. It maps to the element
     * Type.
     */
    private java.lang.String type;

    public SQLTablePattern() {
    }

    public java.lang.String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(java.lang.String catalogName) {
        this.catalogName = catalogName;
    }

    public java.lang.String getSchemaPattern() {
        return schemaPattern;
    }

    public void setSchemaPattern(java.lang.String schemaPattern) {
        this.schemaPattern = schemaPattern;
    }

    public java.lang.String getTablePattern() {
        return tablePattern;
    }

    public void setTablePattern(java.lang.String tablePattern) {
        this.tablePattern = tablePattern;
    }

    public java.lang.String getType() {
        return type;
    }

    public void setType(java.lang.String type) {
        this.type = type;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SQLTablePattern.class, true);

    static {
        // Registers four optional, non-nillable string elements in field order, the same way
        // SQLProcPattern does. setFieldName must match the Java property names. setXmlName fixes
        // the capitalized element names, so changing only the Java names leaves the XML names
        // unchanged.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLTablePattern"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalogName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CatalogName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schemaPattern");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SchemaPattern"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tablePattern");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "TablePattern"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("type");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Type"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

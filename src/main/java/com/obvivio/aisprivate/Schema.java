/*
 * Groups a database schema's name with its stored procedure list and its tables, in a bean that
 * Apache Axis carries over SOAP. The two lists are ArrayOfProcDescription and ArrayOfTable
 * wrappers, which are set and returned by reference. The static block maps all three properties to
 * optional XML elements, and Axis finds that mapping through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * A database schema with its stored procedures and tables.
 */
public class Schema  implements java.io.Serializable {
    /**
     * Null until set. It is optional in the XML.
     */
    private java.lang.String name;

    /**
     * Stored by reference, and null when no list was set. In that case the ProcedureList element
     * may be omitted.
     */
    private com.obvivio.aisprivate.ArrayOfProcDescription procedureList;

    /**
     * Stored by reference like procedureList. It is null until setTables is called.
     */
    private com.obvivio.aisprivate.ArrayOfTable tables;

    public Schema() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public com.obvivio.aisprivate.ArrayOfProcDescription getProcedureList() {
        return procedureList;
    }

    public void setProcedureList(com.obvivio.aisprivate.ArrayOfProcDescription procedureList) {
        this.procedureList = procedureList;
    }

    public com.obvivio.aisprivate.ArrayOfTable getTables() {
        return tables;
    }

    public void setTables(com.obvivio.aisprivate.ArrayOfTable tables) {
        this.tables = tables;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Schema.class, true);

    static {
        // procedureList and tables use complex types from the class's own namespace, so their
        // content is serialized through those types' mappings. All three elements have minOccurs 0
        // and are non-nillable. The strings tie the Java field procedureList to the element
        // ProcedureList, so both names must stay in step with the code.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Schema"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("procedureList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProcedureList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfProcDescription"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tables");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Tables"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfTable"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Holds the description of one SQL table (its names, defining statement and type, plus arrays of
 * columns, primary-key entries, indexes and foreign keys) as bean properties that Axis 1 fills
 * from the XML reply. Unlike the other beans here, it defines value equality and a hash over all
 * nine fields, and both are guarded against re-entry on the same instance. It also supplies Axis
 * with a bean serializer and deserializer built from its static TypeDesc. Every element is
 * optional, so any field may be null after deserialization.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the getSQLTableInfo call: the description of one SQL table.
 */
public class GetSQLTableInfoResponse  implements java.io.Serializable {
    private java.lang.String catalog;

    private java.lang.String schema;

    private java.lang.String name;

    /**
     * The uppercase name lines up with bean rules: Introspector leaves "SQLStatement" unchanged
     * because its first two letters are capitals, so the property derived from getSQLStatement is
     * SQLStatement, the same name the descriptor below uses.
     */
    private java.lang.String SQLStatement;

    private java.lang.String tableType;

    private com.obvivio.schemas.actuate11.ArrayOfSQLColumn columns;

    /**
     * Typed as ArrayOfString, unlike columns, indexes and foreignKeys, which use their own array
     * types; it is null when the reply has no PrimaryKey element.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString primaryKey;

    private com.obvivio.schemas.actuate11.ArrayOfSQLIndex indexes;

    private com.obvivio.schemas.actuate11.ArrayOfSQLForeignKey foreignKeys;

    public GetSQLTableInfoResponse() {
    }

    public java.lang.String getCatalog() {
        return catalog;
    }

    public void setCatalog(java.lang.String catalog) {
        this.catalog = catalog;
    }

    public java.lang.String getSchema() {
        return schema;
    }

    public void setSchema(java.lang.String schema) {
        this.schema = schema;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getSQLStatement() {
        return SQLStatement;
    }

    public void setSQLStatement(java.lang.String SQLStatement) {
        this.SQLStatement = SQLStatement;
    }

    public java.lang.String getTableType() {
        return tableType;
    }

    public void setTableType(java.lang.String tableType) {
        this.tableType = tableType;
    }

    public com.obvivio.schemas.actuate11.ArrayOfSQLColumn getColumns() {
        return columns;
    }

    public void setColumns(com.obvivio.schemas.actuate11.ArrayOfSQLColumn columns) {
        this.columns = columns;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(com.obvivio.schemas.actuate11.ArrayOfString primaryKey) {
        this.primaryKey = primaryKey;
    }

    public com.obvivio.schemas.actuate11.ArrayOfSQLIndex getIndexes() {
        return indexes;
    }

    public void setIndexes(com.obvivio.schemas.actuate11.ArrayOfSQLIndex indexes) {
        this.indexes = indexes;
    }

    public com.obvivio.schemas.actuate11.ArrayOfSQLForeignKey getForeignKeys() {
        return foreignKeys;
    }

    public void setForeignKeys(com.obvivio.schemas.actuate11.ArrayOfSQLForeignKey foreignKeys) {
        this.foreignKeys = foreignKeys;
    }

    /**
     * Non-null only while an equals call on this instance is running. It records the object being
     * compared, so a cyclic object graph that leads back here ends the recursion instead of
     * overflowing the stack.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized because __equalsCalc is instance state: two threads comparing the same object
     * at once would otherwise see each other's marker and return early.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetSQLTableInfoResponse)) return false;
        GetSQLTableInfoResponse other = (GetSQLTableInfoResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Handles re-entry during a comparison: it returns true only when asked about the same
        // object already being compared (for example, a.equals(b) reaching a.equals(b) again
        // through nested fields) and false for any other object.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Compares all nine fields. Two nulls count as equal, a null against a non-null counts as
        // different, and otherwise the field type's own equals decides; && stops at the first
        // mismatch.
        _equals = true && 
            ((this.catalog==null && other.getCatalog()==null) || 
             (this.catalog!=null &&
              this.catalog.equals(other.getCatalog()))) && 
            ((this.schema==null && other.getSchema()==null) || 
             (this.schema!=null &&
              this.schema.equals(other.getSchema()))) && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) && 
            ((this.SQLStatement==null && other.getSQLStatement()==null) || 
             (this.SQLStatement!=null &&
              this.SQLStatement.equals(other.getSQLStatement()))) && 
            ((this.tableType==null && other.getTableType()==null) || 
             (this.tableType!=null &&
              this.tableType.equals(other.getTableType()))) && 
            ((this.columns==null && other.getColumns()==null) || 
             (this.columns!=null &&
              this.columns.equals(other.getColumns()))) && 
            ((this.primaryKey==null && other.getPrimaryKey()==null) || 
             (this.primaryKey!=null &&
              this.primaryKey.equals(other.getPrimaryKey()))) && 
            ((this.indexes==null && other.getIndexes()==null) || 
             (this.indexes!=null &&
              this.indexes.equals(other.getIndexes()))) && 
            ((this.foreignKeys==null && other.getForeignKeys()==null) || 
             (this.foreignKeys!=null &&
              this.foreignKeys.equals(other.getForeignKeys())));
        // Must be cleared before returning, or every later equals call on this instance would take
        // the early-return path above.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs on this instance, so a cycle that calls back in gets 0 instead of
     * recursing forever.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash, with int overflow wrapping. For
        // example, setting only name to "T" gives 1 + 84 = 85, and leaving all fields null gives
        // 1.
        int _hashCode = 1;
        // The sum ignores which field a value sits in, so catalog "a" with schema "b" hashes the
        // same as catalog "b" with schema "a"; equals still tells them apart.
        if (getCatalog() != null) {
            _hashCode += getCatalog().hashCode();
        }
        if (getSchema() != null) {
            _hashCode += getSchema().hashCode();
        }
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getSQLStatement() != null) {
            _hashCode += getSQLStatement().hashCode();
        }
        if (getTableType() != null) {
            _hashCode += getTableType().hashCode();
        }
        if (getColumns() != null) {
            _hashCode += getColumns().hashCode();
        }
        if (getPrimaryKey() != null) {
            _hashCode += getPrimaryKey().hashCode();
        }
        if (getIndexes() != null) {
            _hashCode += getIndexes().hashCode();
        }
        if (getForeignKeys() != null) {
            _hashCode += getForeignKeys().hashCode();
        }
        // Reset so the next call computes a real hash instead of returning 0.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTableInfoResponse.class, true);

    static {
        // Runs after typeDesc is constructed, since static initializers execute in textual order.
        // It then adds nine descriptors, one per field, each a new ElementDesc because typeDesc
        // keeps the objects it is given.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLTableInfoResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalog");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Catalog"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schema");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Schema"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Must equal the bean property SQLStatement derived from getSQLStatement, as explained at
        // the field.
        elemField.setFieldName("SQLStatement");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLStatement"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tableType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TableType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columns");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Columns"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLColumn"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("primaryKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PrimaryKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("indexes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Indexes"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLIndex"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("foreignKeys");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ForeignKeys"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLForeignKey"));
        elemField.setMinOccurs(0);
        // As with the other eight elements, minOccurs is 0 and nillable is false: a null
        // foreignKeys is omitted on output, and an absent ForeignKeys element leaves the field
        // null on input.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Returns a new BeanSerializer on each call, built from the Java type and XML type that Axis
     * passes in plus this class's typeDesc; mechType is not used.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Counterpart of getSerializer: returns a new BeanDeserializer that uses typeDesc to map each
     * element back to its setter, leaving fields whose elements are absent untouched.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

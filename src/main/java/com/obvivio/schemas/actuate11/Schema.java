/*
 * Groups one named SQL schema with its procedure list and tables as a bean that Apache Axis maps
 * to the Schema XML type. The accessors store and return the name and the two array wrappers by
 * reference. equals and hashCode take in all three members, and each is guarded by a per-instance
 * flag so that a reentrant call on the same instance returns at once. The static block fills
 * typeDesc for use by the Axis bean serializer and deserializer factories.
 */
package com.obvivio.schemas.actuate11;

/**
 * One SQL schema with its stored procedures and tables.
 */
public class Schema  implements java.io.Serializable {
    private java.lang.String name;

    /**
     * A wrapper of procedure descriptions; it stays null when the ProcedureList element is absent.
     */
    private com.obvivio.schemas.actuate11.ArrayOfProcDescription procedureList;

    private com.obvivio.schemas.actuate11.ArrayOfTable tables;

    public Schema() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public com.obvivio.schemas.actuate11.ArrayOfProcDescription getProcedureList() {
        return procedureList;
    }

    public void setProcedureList(com.obvivio.schemas.actuate11.ArrayOfProcDescription procedureList) {
        this.procedureList = procedureList;
    }

    public com.obvivio.schemas.actuate11.ArrayOfTable getTables() {
        return tables;
    }

    public void setTables(com.obvivio.schemas.actuate11.ArrayOfTable tables) {
        this.tables = tables;
    }

    /**
     * Holds the argument of an equals call in progress on this instance. A nested call with that
     * same argument returns true, and one with any other argument returns false.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof Schema)) return false;
        Schema other = (Schema) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Compares the name, then the procedure list, then the tables, with null matching only
        // null. The first mismatch stops the chain, so the nested lists are compared only when the
        // names agree.
        _equals = true && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) && 
            ((this.procedureList==null && other.getProcedureList()==null) || 
             (this.procedureList!=null &&
              this.procedureList.equals(other.getProcedureList()))) && 
            ((this.tables==null && other.getTables()==null) || 
             (this.tables!=null &&
              this.tables.equals(other.getTables())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a reentrant call on this instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is a sum starting at 1. A schema with no members set hashes to 1, and one with
        // only a name hashes to 1 + name.hashCode().
        int _hashCode = 1;
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getProcedureList() != null) {
            _hashCode += getProcedureList().hashCode();
        }
        if (getTables() != null) {
            _hashCode += getTables().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Schema.class, true);

    static {
        // Registers the Schema XML type name that Axis pairs with this class.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Schema"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // All three elements have minOccurs 0 and nillable false, so each member may be null after
        // deserialization.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("procedureList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ProcedureList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfProcDescription"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tables");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Tables"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfTable"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Each call returns a new BeanSerializer that writes the members through the getters in
        // the shape described by typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Each call returns a new BeanDeserializer that fills a fresh Schema through the setters
        // by the registered field names.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Describes one SQL column in a bean with eight properties: name, nullability, size, precision, a
 * numeric type code, a type name, a mappable flag and a nested DataType. The static block declares
 * them as XML elements in that order. It marks the string and DataType elements optional, while
 * the boolean and int elements get no minOccurs setting. equals compares all eight fields and
 * hashCode sums their hashes, and both carry instance guards so a re-entrant call returns early.
 * The serializer factories pass the shared TypeDesc to Axis's bean serializer and deserializer.
 */
package com.obvivio.schemas.actuate11;

/**
 * Description of one SQL column; Mappable tells whether its type maps to a DataType.
 */
public class SQLColumn  implements java.io.Serializable {
    private java.lang.String name;

    /**
     * Primitive, so it has no null state: an unset column reads false.
     */
    private boolean nullable;

    /**
     * size, precision and typeCode are plain ints that default to 0 and get no range checks in
     * this class.
     */
    private int size;

    private int precision;

    private int typeCode;

    private java.lang.String typeName;

    /**
     * Kept separately from dataType; nothing in this class ties the flag to whether dataType is
     * null.
     */
    private boolean mappable;

    /**
     * Nested bean, compared and hashed through its own equals and hashCode.
     */
    private com.obvivio.schemas.actuate11.DataType dataType;

    public SQLColumn() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public java.lang.String getTypeName() {
        return typeName;
    }

    public void setTypeName(java.lang.String typeName) {
        this.typeName = typeName;
    }

    public boolean isMappable() {
        return mappable;
    }

    public void setMappable(boolean mappable) {
        this.mappable = mappable;
    }

    public com.obvivio.schemas.actuate11.DataType getDataType() {
        return dataType;
    }

    public void setDataType(com.obvivio.schemas.actuate11.DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * While equals runs, this holds the other object; a nested equals on this instance answers by
     * identity with that object, which ends recursion through nested beans.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SQLColumn)) return false;
        SQLColumn other = (SQLColumn) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Reference fields match when both are null or equal by their own equals; primitives
        // compare with ==. The && chain stops at the first mismatch, so later fields such as
        // dataType are not touched once name differs.
        _equals = true && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) &&
            this.nullable == other.isNullable() &&
            this.size == other.getSize() &&
            this.precision == other.getPrecision() &&
            this.typeCode == other.getTypeCode() && 
            ((this.typeName==null && other.getTypeName()==null) || 
             (this.typeName!=null &&
              this.typeName.equals(other.getTypeName()))) &&
            this.mappable == other.isMappable() && 
            ((this.dataType==null && other.getDataType()==null) || 
             (this.dataType!=null &&
              this.dataType.equals(other.getDataType())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Example: with name, typeName and dataType null, nullable true, size 10, precision 0,
        // typeCode 12 and mappable false, the hash is 1 + 1231 + 10 + 0 + 12 + 1237 = 2491, using
        // Boolean's hash codes 1231 for true and 1237 for false.
        int _hashCode = 1;
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        // Boolean's hashes differ by 6 between true and false, so flipping nullable or mappable
        // moves the hash by 6.
        _hashCode += (isNullable() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        // Int additions wrap on overflow, which only changes the hash value and never throws.
        _hashCode += getSize();
        _hashCode += getPrecision();
        _hashCode += getTypeCode();
        if (getTypeName() != null) {
            _hashCode += getTypeName().hashCode();
        }
        _hashCode += (isMappable() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        if (getDataType() != null) {
            // If the nested DataType leads back to this column, its hashCode call re-enters here,
            // finds the flag set and adds 0.
            _hashCode += getDataType().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SQLColumn.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLColumn"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nullable");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Nullable"));
        // The boolean and int elements have no setMinOccurs call, unlike the optional string and
        // DataType elements.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("size");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Size"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("precision");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Precision"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("typeCode");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TypeCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("typeName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TypeName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("mappable");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Mappable"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataType"));
        // The XML type here is the schema's own DataType type rather than an XML Schema built-in
        // type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataType"));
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
        // Built anew on each call around the one static typeDesc, so any change to a field must
        // also be made in the static block.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

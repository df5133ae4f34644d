/*
 * Describes one column in a bean that Apache Axis can carry over SOAP: its name, nullability,
 * size, precision, a numeric type code with a type name, a mappable flag and a DataType. Every
 * property has a plain getter and setter that store the value with no checks. The static block
 * registers each field as an XML element in the class's namespace, and Axis finds that mapping
 * through getTypeDesc. The String and DataType properties are optional in the XML; the int and
 * boolean properties are not marked optional.
 */
package com.obvivio.aisprivate;

/**
 * Description of a column: name, nullability, size, precision, type and mapped data type.
 */
public class SQLColumn  implements java.io.Serializable {
    /**
     * Null until set. It is registered with minOccurs 0, so a null name may be left out of the
     * message.
     */
    private java.lang.String name;

    /**
     * Reads false until set.
     */
    private boolean nullable;

    /**
     * Reads 0 until set. The setter enforces no range.
     */
    private int size;

    /**
     * Reads 0 until set, and it is stored unchecked like size.
     */
    private int precision;

    /**
     * Carried as a plain int. Nothing in this class checks it against typeName.
     */
    private int typeCode;

    private java.lang.String typeName;

    /**
     * Reads false until set. No code here ties it to the value of dataType.
     */
    private boolean mappable;

    /**
     * An optional element typed in the class's own namespace. It is null until set.
     */
    private com.obvivio.aisprivate.DataType dataType;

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

    public com.obvivio.aisprivate.DataType getDataType() {
        return dataType;
    }

    public void setDataType(com.obvivio.aisprivate.DataType dataType) {
        this.dataType = dataType;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SQLColumn.class, true);

    static {
        // Registers the eight properties in the order the fields are declared. Each setFieldName
        // string must equal the Java property name, so renaming a field or accessor without
        // changing the string here breaks binding. String and DataType fields get minOccurs 0 so a
        // null value may be absent. The int and boolean fields do not, because their primitive
        // values can never be null. Every element is non-nillable, so no xsi:nil is used for them.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLColumn"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nullable");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Nullable"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("size");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Size"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("precision");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Precision"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("typeCode");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "TypeCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("typeName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "TypeName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("mappable");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Mappable"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DataType"));
        // DataType is a complex type from this namespace rather than an XML Schema type, so how it
        // is serialized depends on the type mapping for DataType.
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DataType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Describes one parameter through twelve optional properties and gives Axis the field mapping plus
 * bean serializer and deserializer factories that use it. Every property is an object type, so
 * each can be null to mean its element was absent. Even the flags and the position are Boolean and
 * Integer rather than primitives, unlike in ParamValue. equals and hashCode cover the same twelve
 * properties, so equal definitions hash alike. Both methods are synchronized and keep per-instance
 * markers that stop a re-entrant call from recursing.
 */
package com.obvivio.schemas.actuate11;

/**
 * Definition of one parameter: name, display name, data type, default value and display flags.
 */
public class ParameterDefinition  implements java.io.Serializable {
    /**
     * Column name is a property separate from name and displayName; each is compared and
     * serialized on its own.
     */
    private java.lang.String columnName;

    /**
     * Typed with the ParameterDefinitionControlType class rather than a string, and mapped to the
     * schema type of the same name.
     */
    private com.obvivio.schemas.actuate11.ParameterDefinitionControlType controlType;

    private com.obvivio.schemas.actuate11.DataType dataType;

    /**
     * Stored as a string whatever the dataType; this class neither parses it nor checks it against
     * dataType.
     */
    private java.lang.String defaultValue;

    private java.lang.String displayName;

    private java.lang.String group;

    /**
     * The Boolean flags have three states: true, false, or null when the element was absent. Code
     * that unboxes one in a condition must check for null first or it gets a NullPointerException.
     */
    private java.lang.Boolean isAdHoc;

    private java.lang.Boolean isHidden;

    private java.lang.Boolean isPassword;

    private java.lang.Boolean isRequired;

    private java.lang.String name;

    /**
     * An Integer, so an absent Position element stays null rather than becoming 0. This class
     * places no range on it.
     */
    private java.lang.Integer position;

    /**
     * Leaves every property null. Axis uses this constructor before calling the setters.
     */
    public ParameterDefinition() {
    }

    public java.lang.String getColumnName() {
        return columnName;
    }

    public void setColumnName(java.lang.String columnName) {
        this.columnName = columnName;
    }

    public com.obvivio.schemas.actuate11.ParameterDefinitionControlType getControlType() {
        return controlType;
    }

    public void setControlType(com.obvivio.schemas.actuate11.ParameterDefinitionControlType controlType) {
        this.controlType = controlType;
    }

    public com.obvivio.schemas.actuate11.DataType getDataType() {
        return dataType;
    }

    public void setDataType(com.obvivio.schemas.actuate11.DataType dataType) {
        this.dataType = dataType;
    }

    public java.lang.String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(java.lang.String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public java.lang.String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(java.lang.String displayName) {
        this.displayName = displayName;
    }

    public java.lang.String getGroup() {
        return group;
    }

    public void setGroup(java.lang.String group) {
        this.group = group;
    }

    public java.lang.Boolean getIsAdHoc() {
        return isAdHoc;
    }

    public void setIsAdHoc(java.lang.Boolean isAdHoc) {
        this.isAdHoc = isAdHoc;
    }

    public java.lang.Boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(java.lang.Boolean isHidden) {
        this.isHidden = isHidden;
    }

    public java.lang.Boolean getIsPassword() {
        return isPassword;
    }

    public void setIsPassword(java.lang.Boolean isPassword) {
        this.isPassword = isPassword;
    }

    public java.lang.Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(java.lang.Boolean isRequired) {
        this.isRequired = isRequired;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.Integer getPosition() {
        return position;
    }

    public void setPosition(java.lang.Integer position) {
        this.position = position;
    }

    /**
     * Holds the argument of the equals call in progress on this instance, and null between calls.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument, or one that is not a ParameterDefinition, returns false here before any
        // field is read.
        if (!(obj instanceof ParameterDefinition)) return false;
        ParameterDefinition other = (ParameterDefinition) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Reached only by a nested call on the same instance while a comparison is under way. It
        // answers by identity instead of comparing the fields again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // All twelve properties must match. Each matches when both are null, or when this one is
        // non-null and equal to the other's, so a definition with name "x" differs from one with a
        // null name. The && chain stops at the first mismatch.
        _equals = true && 
            ((this.columnName==null && other.getColumnName()==null) || 
             (this.columnName!=null &&
              this.columnName.equals(other.getColumnName()))) && 
            ((this.controlType==null && other.getControlType()==null) || 
             (this.controlType!=null &&
              this.controlType.equals(other.getControlType()))) && 
            ((this.dataType==null && other.getDataType()==null) || 
             (this.dataType!=null &&
              this.dataType.equals(other.getDataType()))) && 
            ((this.defaultValue==null && other.getDefaultValue()==null) || 
             (this.defaultValue!=null &&
              this.defaultValue.equals(other.getDefaultValue()))) && 
            ((this.displayName==null && other.getDisplayName()==null) || 
             (this.displayName!=null &&
              this.displayName.equals(other.getDisplayName()))) && 
            ((this.group==null && other.getGroup()==null) || 
             (this.group!=null &&
              this.group.equals(other.getGroup()))) && 
            ((this.isAdHoc==null && other.getIsAdHoc()==null) || 
             (this.isAdHoc!=null &&
              this.isAdHoc.equals(other.getIsAdHoc()))) && 
            ((this.isHidden==null && other.getIsHidden()==null) || 
             (this.isHidden!=null &&
              this.isHidden.equals(other.getIsHidden()))) && 
            ((this.isPassword==null && other.getIsPassword()==null) || 
             (this.isPassword!=null &&
              this.isPassword.equals(other.getIsPassword()))) && 
            ((this.isRequired==null && other.getIsRequired()==null) || 
             (this.isRequired!=null &&
              this.isRequired.equals(other.getIsRequired()))) && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) && 
            ((this.position==null && other.getPosition()==null) || 
             (this.position!=null &&
              this.position.equals(other.getPosition())));
        // Clears the marker so the next call compares the fields again.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode runs on this instance, so a nested call returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starting from 1, each non-null property adds its own hash, and int overflow wraps
        // silently. An all-null definition hashes to 1; one with only name "a" and position 3
        // hashes to 1 + 97 + 3 = 101.
        int _hashCode = 1;
        if (getColumnName() != null) {
            _hashCode += getColumnName().hashCode();
        }
        if (getControlType() != null) {
            _hashCode += getControlType().hashCode();
        }
        if (getDataType() != null) {
            _hashCode += getDataType().hashCode();
        }
        if (getDefaultValue() != null) {
            _hashCode += getDefaultValue().hashCode();
        }
        if (getDisplayName() != null) {
            _hashCode += getDisplayName().hashCode();
        }
        if (getGroup() != null) {
            _hashCode += getGroup().hashCode();
        }
        // A Boolean adds 1231 for true and 1237 for false, so isAdHoc true and isAdHoc false give
        // different sums.
        if (getIsAdHoc() != null) {
            _hashCode += getIsAdHoc().hashCode();
        }
        if (getIsHidden() != null) {
            _hashCode += getIsHidden().hashCode();
        }
        if (getIsPassword() != null) {
            _hashCode += getIsPassword().hashCode();
        }
        if (getIsRequired() != null) {
            _hashCode += getIsRequired().hashCode();
        }
        // Because the hash is a plain sum, moving the same string from name to displayName keeps
        // the hash unchanged, while equals still tells the two definitions apart.
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getPosition() != null) {
            _hashCode += getPosition().hashCode();
        }
        // Resetting the marker lets later calls compute the hash again; the result is not cached.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ParameterDefinition.class, true);

    static {
        // Runs after the typeDesc initializer above it, so typeDesc exists when it is filled. The
        // order of the twelve addFieldDesc calls, ColumnName through Position, is the element
        // order the bean serializer uses.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParameterDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columnName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ColumnName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Every element of this type has minOccurs 0, so each may be absent; a missing element
        // leaves the matching property null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("controlType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ControlType"));
        // ControlType and DataType take their XML types from the actuate11 namespace; the other
        // ten elements use XML Schema string, boolean or int.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParameterDefinitionControlType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("defaultValue");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DefaultValue"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("displayName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DisplayName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("group");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Group"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isAdHoc");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IsAdHoc"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isHidden");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IsHidden"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isPassword");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IsPassword"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isRequired");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IsRequired"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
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
        elemField.setFieldName("position");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Position"));
        // The Integer property maps to XML Schema int, so Axis converts between the element text
        // and the boxed value.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Returns the one shared description built in the static block. The serializer and
     * deserializer factories below pass this same object.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Each call returns a new BeanSerializer bound to the given Java class, the XML type and
        // this class's typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // The deserializer uses the same typeDesc, so the element names it reads match those
        // written out. Axis builds the bean with the no-argument constructor and fills it through
        // the setters.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Describes one query or connection parameter as an Axis-serialized JavaBean of the XML type
 * ParameterDefinition: names, data type, the column it binds to, the control type, a default
 * value, a group, four flags and a position. Every element in the type description has minOccurs 0
 * and nillable false. The flags and the position use wrapper types, so each can be null, meaning
 * not given, apart from true, false or a number. The control type is read through
 * ParameterDefinitionControlType, which accepts any non-null string. The class only holds these
 * values; it checks none of them.
 */
package com.obvivio.aisprivate;

/**
 * Definition of a query or connection parameter.
 */
public class ParameterDefinition  implements java.io.Serializable {
    private java.lang.String name;

    private java.lang.String displayName;

    /**
     * The same DataType type that ParamValue uses; it may be null, since its element is optional.
     */
    private com.obvivio.aisprivate.DataType dataType;

    private java.lang.String columnName;

    /**
     * When Axis reads this element it goes through ParameterDefinitionControlType.fromString, so
     * any non-null text from the XML becomes a control type instance.
     */
    private com.obvivio.aisprivate.ParameterDefinitionControlType controlType;

    /**
     * Kept as text regardless of dataType, with no parsing or check here.
     */
    private java.lang.String defaultValue;

    private java.lang.String group;

    /**
     * Boolean wrappers give three states: true, false, or null when the element was absent or
     * never set. Code that unboxes them must deal with null first, or it throws
     * NullPointerException.
     */
    private java.lang.Boolean isAdHoc;

    private java.lang.Boolean isHidden;

    /**
     * Only a flag; nothing in this class hides or masks defaultValue when it is true.
     */
    private java.lang.Boolean isPassword;

    private java.lang.Boolean isRequired;

    /**
     * An Integer wrapper, so null stands for no position given; no range or uniqueness check
     * happens here.
     */
    private java.lang.Integer position;

    /**
     * Axis creates the bean through this constructor and then calls the setters for the elements
     * it finds.
     */
    public ParameterDefinition() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(java.lang.String displayName) {
        this.displayName = displayName;
    }

    public com.obvivio.aisprivate.DataType getDataType() {
        return dataType;
    }

    public void setDataType(com.obvivio.aisprivate.DataType dataType) {
        this.dataType = dataType;
    }

    public java.lang.String getColumnName() {
        return columnName;
    }

    public void setColumnName(java.lang.String columnName) {
        this.columnName = columnName;
    }

    public com.obvivio.aisprivate.ParameterDefinitionControlType getControlType() {
        return controlType;
    }

    public void setControlType(com.obvivio.aisprivate.ParameterDefinitionControlType controlType) {
        this.controlType = controlType;
    }

    public java.lang.String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(java.lang.String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public java.lang.String getGroup() {
        return group;
    }

    public void setGroup(java.lang.String group) {
        this.group = group;
    }

    /**
     * Because the type is the Boolean wrapper, java.beans.Introspector only recognizes the get
     * prefix, not is, so this pair forms the bean property isAdHoc, which the field name below
     * matches.
     */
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

    public java.lang.Integer getPosition() {
        return position;
    }

    public void setPosition(java.lang.Integer position) {
        this.position = position;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ParameterDefinition.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParameterDefinition"));
        // Each property gets its own ElementDesc, added in the order of the fields above.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 on every element here means that any of them may be missing from the XML.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("displayName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DisplayName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DataType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DataType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columnName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ColumnName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("controlType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ControlType"));
        // Names the enumeration type ParameterDefinitionControlType, which has its own type
        // description.
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParameterDefinitionControlType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("defaultValue");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DefaultValue"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("group");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Group"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isAdHoc");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IsAdHoc"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // With minOccurs 0 and a wrapper type, an absent IsAdHoc element leaves the field null
        // rather than false; the three flags below behave the same.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isHidden");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IsHidden"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isPassword");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IsPassword"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isRequired");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IsRequired"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("position");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Position"));
        // xsd:int matches the Integer wrapper used for position.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis finds the element mapping above through this static method.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

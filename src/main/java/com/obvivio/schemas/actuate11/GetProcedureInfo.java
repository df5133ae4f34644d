/*
 * Carries the three inputs of a procedure-info request as a JavaBean that Axis maps to the
 * GetProcedureInfo XML element through the type description built by the static block. Each of the
 * three registered elements is optional. ParamValues is declared unbounded, so the parameter array
 * is written as repeated sibling elements rather than inside one wrapper element.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getProcedureInfo call of AISSoapPort: the physical store, a call statement in the
 * store's syntax and the values of its parameters.
 */
public class GetProcedureInfo  implements java.io.Serializable {
    private java.lang.String connectionName;
    private java.lang.String SQLStatement;
    /**
     * Each entry becomes its own ParamValues element, so a two-entry array yields two sibling
     * elements.
     */
    private com.obvivio.schemas.actuate11.ParamValue[] paramValues;

    public GetProcedureInfo() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    public java.lang.String getSQLStatement() {
        return SQLStatement;
    }

    public void setSQLStatement(java.lang.String SQLStatement) {
        this.SQLStatement = SQLStatement;
    }

    public com.obvivio.schemas.actuate11.ParamValue[] getParamValues() {
        return paramValues;
    }

    public void setParamValues(com.obvivio.schemas.actuate11.ParamValue[] paramValues) {
        this.paramValues = paramValues;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProcedureInfo.class, true);

    static {
        // Registers the three properties; setFieldName must match each bean property name, or Axis
        // cannot reach that field through its getter and setter.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProcedureInfo"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // "SQLStatement" is the property name that JavaBeans rules derive from getSQLStatement,
        // because a name whose first two letters are capitals keeps its leading capital.
        elemField.setFieldName("SQLStatement");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLStatement"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("paramValues");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParamValues"));
        // The XML type is the element type ParamValue, not an array type, because
        // setMaxOccursUnbounded below makes Axis repeat the element once per array entry.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParamValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

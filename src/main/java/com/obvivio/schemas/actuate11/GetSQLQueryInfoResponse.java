/*
 * Collects the four parts of a query-analysis reply (columns, parameter definitions, compile
 * messages and an optimizable flag) as bean properties that Axis 1 fills from the XML. The static
 * block registers one ElementDesc per property on a shared TypeDesc: three are typed as schema
 * arrays and one as XSD boolean. Callers read the getters after deserialization, and any array
 * element that is absent leaves its field null.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the getSQLQueryInfo call: the native query's columns and parameters, its errors and
 * warnings, and whether it can be optimized.
 */
public class GetSQLQueryInfoResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfSQLColumn columns;
    private com.obvivio.schemas.actuate11.ArrayOfParameterDefinition parameters;
    private com.obvivio.schemas.actuate11.ArrayOfCompileMessage errorsAndWarnings;
    /**
     * A primitive, so it cannot be null: when IsQueryOptimizable is missing from the reply it
     * keeps the Java default false, which cannot be told apart from an explicit false.
     */
    private boolean isQueryOptimizable;

    public GetSQLQueryInfoResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfSQLColumn getColumns() {
        return columns;
    }

    public void setColumns(com.obvivio.schemas.actuate11.ArrayOfSQLColumn columns) {
        this.columns = columns;
    }

    public com.obvivio.schemas.actuate11.ArrayOfParameterDefinition getParameters() {
        return parameters;
    }

    public void setParameters(com.obvivio.schemas.actuate11.ArrayOfParameterDefinition parameters) {
        this.parameters = parameters;
    }

    public com.obvivio.schemas.actuate11.ArrayOfCompileMessage getErrorsAndWarnings() {
        return errorsAndWarnings;
    }

    public void setErrorsAndWarnings(com.obvivio.schemas.actuate11.ArrayOfCompileMessage errorsAndWarnings) {
        this.errorsAndWarnings = errorsAndWarnings;
    }

    /**
     * The is-prefixed getter together with setIsQueryOptimizable forms a bean property.
     * Introspector strips "is" to get IsQueryOptimizable and lowercases the first letter, giving
     * isQueryOptimizable, which matches the field name registered below.
     */
    public boolean isIsQueryOptimizable() {
        return isQueryOptimizable;
    }

    public void setIsQueryOptimizable(boolean isQueryOptimizable) {
        this.isQueryOptimizable = isQueryOptimizable;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLQueryInfoResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLQueryInfoResponse"));
        // Runs after typeDesc is created because static initializers execute top to bottom; each
        // later field gets its own new ElementDesc because addFieldDesc keeps the object it is
        // given.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columns");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Columns"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLColumn"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Parameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfParameterDefinition"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("errorsAndWarnings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ErrorsAndWarnings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfCompileMessage"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isQueryOptimizable");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IsQueryOptimizable"));
        // Typed as XSD boolean, so the reply's text is parsed into the primitive; as with the
        // other three elements, minOccurs 0 lets it be left out.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

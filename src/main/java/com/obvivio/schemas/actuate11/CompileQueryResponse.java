/*
 * Gathers four result lists of a compiled query into the CompileQueryResponse element, each held
 * in a wrapper array type. The static block declares each list as an optional, non-nillable
 * element, in the order Columns, Parameters, DependsOn, ExecutionPlans, and getTypeDesc exposes
 * that descriptor. There is no equals, hashCode or serializer factory, so comparison falls back to
 * identity. Any field may be null.
 */
package com.obvivio.schemas.actuate11;

/**
 * Response of the compileQuery call of AISSoapPort: the result columns and parameters of the
 * compiled query, the repository objects it uses directly, and its execution plan in each format
 * the request named.
 */
public class CompileQueryResponse  implements java.io.Serializable {
    /**
     * Any of the four lists may be null because the descriptor marks each minOccurs 0, so callers
     * must check before iterating.
     */
    private com.obvivio.schemas.actuate11.ArrayOfSQLColumn columns;
    private com.obvivio.schemas.actuate11.ArrayOfParameterDefinition parameters;
    private com.obvivio.schemas.actuate11.ArrayOfString dependsOn;
    /**
     * Plain strings, one entry per plan; this class keeps no link from an entry back to the format
     * name that asked for it.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString executionPlans;

    public CompileQueryResponse() {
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

    public com.obvivio.schemas.actuate11.ArrayOfString getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(com.obvivio.schemas.actuate11.ArrayOfString dependsOn) {
        this.dependsOn = dependsOn;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getExecutionPlans() {
        return executionPlans;
    }

    public void setExecutionPlans(com.obvivio.schemas.actuate11.ArrayOfString executionPlans) {
        this.executionPlans = executionPlans;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileQueryResponse.class);

    static {
        // Each element's XML name is the capitalised field name, and its XML type is written as a
        // literal matching the wrapper class's name. Renaming a wrapper class therefore means
        // changing the matching QName here.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileQueryResponse"));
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
        elemField.setFieldName("dependsOn");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DependsOn"));
        // DependsOn and ExecutionPlans share the ArrayOfString type but stay distinct elements
        // through their XML names.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("executionPlans");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExecutionPlans"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Hands Axis the descriptor built above, which is populated once when the class is
     * initialised.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

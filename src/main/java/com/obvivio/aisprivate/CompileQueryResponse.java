/*
 * Reply to a query compile, bundling the result columns, parameter definitions, compile messages,
 * a list of names the query depends on and one boolean flag. Each of the four lists travels inside
 * its own ArrayOf wrapper type, so each nests under one element of its own. The static block
 * registers five elements with Axis in a fixed order; UsesOptional is the one not marked optional.
 */
package com.obvivio.aisprivate;

/**
 * Result of compiling a query: its columns, parameters, messages, dependencies and whether it uses optional parts.
 */
public class CompileQueryResponse  implements java.io.Serializable {
    /**
     * Reaching a column takes two null checks: the wrapper may be null when the Columns element is
     * absent, and the array inside it may be null as well.
     */
    private com.obvivio.aisprivate.ArrayOfSQLColumn columns;

    /**
     * Typed ArrayOfParameterDefinition, which is a different wrapper from
     * ArrayOfSQLParameterDefinition beside it. The two are not interchangeable even though the
     * names are close.
     */
    private com.obvivio.aisprivate.ArrayOfParameterDefinition parameters;

    /**
     * Errors and warnings share one list, so a caller must read each CompileMessage's severity to
     * tell them apart. An empty or absent list carries no messages of either kind.
     */
    private com.obvivio.aisprivate.ArrayOfCompileMessage errorsAndWarnings;

    /**
     * Dependencies are only names in a string list; this class does not resolve or check them.
     */
    private com.obvivio.aisprivate.ArrayOfString dependsOn;

    /**
     * Primitive flag, so it is false when never set and cannot be null.
     */
    private boolean usesOptional;

    public CompileQueryResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfSQLColumn getColumns() {
        return columns;
    }

    public void setColumns(com.obvivio.aisprivate.ArrayOfSQLColumn columns) {
        this.columns = columns;
    }

    public com.obvivio.aisprivate.ArrayOfParameterDefinition getParameters() {
        return parameters;
    }

    public void setParameters(com.obvivio.aisprivate.ArrayOfParameterDefinition parameters) {
        this.parameters = parameters;
    }

    public com.obvivio.aisprivate.ArrayOfCompileMessage getErrorsAndWarnings() {
        return errorsAndWarnings;
    }

    public void setErrorsAndWarnings(com.obvivio.aisprivate.ArrayOfCompileMessage errorsAndWarnings) {
        this.errorsAndWarnings = errorsAndWarnings;
    }

    public com.obvivio.aisprivate.ArrayOfString getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(com.obvivio.aisprivate.ArrayOfString dependsOn) {
        this.dependsOn = dependsOn;
    }

    public boolean isUsesOptional() {
        return usesOptional;
    }

    public void setUsesOptional(boolean usesOptional) {
        this.usesOptional = usesOptional;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileQueryResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CompileQueryResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columns");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Columns"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLColumn"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Parameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfParameterDefinition"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("errorsAndWarnings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ErrorsAndWarnings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfCompileMessage"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dependsOn");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DependsOn"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("usesOptional");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "UsesOptional"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // No setMinOccurs(0) here, unlike the four wrapper elements above, matching the primitive
        // field that always has a value.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

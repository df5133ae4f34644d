/*
 * Reply bean for Apache Axis: column descriptions, parameter definitions, compile messages and an
 * optimizable flag, mapped to the GetSQLQueryInfoResponse element. The three array fields are
 * optional object references and stay null when their elements are absent. The flag is a
 * primitive, so it reads false when not set. The static block describes the four fields in
 * declaration order, and Axis reads that description through getTypeDesc to build or parse the
 * reply.
 */
package com.obvivio.aisprivate;

/**
 * The columns, parameters and messages of a native query, and whether it can be optimized.
 */
public class GetSQLQueryInfoResponse  implements java.io.Serializable {
    private com.obvivio.aisprivate.ArrayOfSQLColumn columns;

    private com.obvivio.aisprivate.ArrayOfParameterDefinition parameters;

    private com.obvivio.aisprivate.ArrayOfCompileMessage errorsAndWarnings;

    /**
     * This is a primitive boolean, unlike the three reference fields above, so it can never be
     * null and defaults to false.
     */
    private boolean isQueryOptimizable;

    public GetSQLQueryInfoResponse() {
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

    /**
     * The property itself is named isQueryOptimizable, so the bean getter for a boolean gains a
     * second "is" prefix. Keeping the getter and setter names this way lets the introspected
     * property match the field name registered in the static block.
     */
    public boolean isIsQueryOptimizable() {
        return isQueryOptimizable;
    }

    public void setIsQueryOptimizable(boolean isQueryOptimizable) {
        this.isQueryOptimizable = isQueryOptimizable;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLQueryInfoResponse.class, true);

    static {
        // Each ElementDesc links a Java field name to its XML element name and schema type. Axis
        // orders the bean's elements by the order of these descriptions, so reordering the blocks
        // below changes the element order in the XML.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetSQLQueryInfoResponse"));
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
        // Unlike the other three fields, there is no setMinOccurs(0) call here. The element
        // therefore keeps the default minimum of one and is treated as required, which suits a
        // primitive field that always has a value.
        elemField.setFieldName("isQueryOptimizable");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IsQueryOptimizable"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

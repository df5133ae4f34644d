/*
 * Response bean with a call syntax string and an ArrayOfSQLParameterDefinition. The static
 * TypeDesc lists ODBCCallSyntax first and Parameters second, the order in which Axis writes them.
 * Both are optional, so either getter may return null.
 */
package com.obvivio.aisprivate;

/**
 * The ODBC call syntax and parameters of a stored procedure.
 */
public class GetProcedureParametersResponse  implements java.io.Serializable {
    /**
     * The field name begins with capitals. JavaBeans leaves a name whose first two letters are
     * uppercase as it is, so getODBCCallSyntax yields the property ODBCCallSyntax, not
     * oDBCCallSyntax.
     */
    private java.lang.String ODBCCallSyntax;

    private com.obvivio.aisprivate.ArrayOfSQLParameterDefinition parameters;

    public GetProcedureParametersResponse() {
    }

    public java.lang.String getODBCCallSyntax() {
        return ODBCCallSyntax;
    }

    public void setODBCCallSyntax(java.lang.String ODBCCallSyntax) {
        this.ODBCCallSyntax = ODBCCallSyntax;
    }

    public com.obvivio.aisprivate.ArrayOfSQLParameterDefinition getParameters() {
        return parameters;
    }

    public void setParameters(com.obvivio.aisprivate.ArrayOfSQLParameterDefinition parameters) {
        this.parameters = parameters;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProcedureParametersResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetProcedureParametersResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // This string has to equal the bean property derived from getODBCCallSyntax, which is
        // ODBCCallSyntax. Writing it in lower camel case would not match any property.
        elemField.setFieldName("ODBCCallSyntax");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ODBCCallSyntax"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // The call syntax may be absent from a reply, leaving the field null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A separate ElementDesc is needed for the parameter array, so the call syntax description
        // stays as added.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Parameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLParameterDefinition"));
        // Parameters is optional, so a procedure reply can omit the list entirely, and
        // getParameters then returns null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

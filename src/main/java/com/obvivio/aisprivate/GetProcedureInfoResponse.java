/*
 * Response bean with two independent arrays. ResultSets holds ArrayOfResultSetDefinition, and
 * ErrorsAndWarnings holds ArrayOfCompileMessage. The static block describes them to Axis in that
 * order, which is the order the elements are written. Either element may be absent.
 */
package com.obvivio.aisprivate;

/**
 * The result sets and messages of a stored procedure call.
 */
public class GetProcedureInfoResponse  implements java.io.Serializable {
    private com.obvivio.aisprivate.ArrayOfResultSetDefinition resultSets;

    private com.obvivio.aisprivate.ArrayOfCompileMessage errorsAndWarnings;

    public GetProcedureInfoResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfResultSetDefinition getResultSets() {
        return resultSets;
    }

    public void setResultSets(com.obvivio.aisprivate.ArrayOfResultSetDefinition resultSets) {
        this.resultSets = resultSets;
    }

    public com.obvivio.aisprivate.ArrayOfCompileMessage getErrorsAndWarnings() {
        return errorsAndWarnings;
    }

    public void setErrorsAndWarnings(com.obvivio.aisprivate.ArrayOfCompileMessage errorsAndWarnings) {
        this.errorsAndWarnings = errorsAndWarnings;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProcedureInfoResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetProcedureInfoResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // This binds resultSets to the ResultSets element. The name must keep matching
        // getResultSets and setResultSets.
        elemField.setFieldName("resultSets");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ResultSets"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfResultSetDefinition"));
        // Because ResultSets is optional, a reply may carry only messages. In that case resultSets
        // stays null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A separate ElementDesc is built for the second field, so the first description is left
        // as added.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("errorsAndWarnings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ErrorsAndWarnings"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfCompileMessage"));
        // ErrorsAndWarnings is also optional, so a reply with result sets but no messages leaves
        // errorsAndWarnings null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

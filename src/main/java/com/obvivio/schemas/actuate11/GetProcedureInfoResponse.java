/*
 * Carries the result of a procedure-info call as a JavaBean that Axis maps to and from
 * GetProcedureInfoResponse using the type description from the static block. Result sets arrive as
 * repeated elements, one per set. All errors and warnings arrive together in a single wrapper
 * element.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the getProcedureInfo call: the columns of each result set the call returns, and its
 * errors and warnings.
 */
public class GetProcedureInfoResponse  implements java.io.Serializable {
    /**
     * One entry per result set, each an ArrayOfSQLColumn; three result sets arrive as three
     * ResultSets elements.
     */
    private com.obvivio.schemas.actuate11.ArrayOfSQLColumn[] resultSets;
    /**
     * A single wrapper holding every message, not one element per message.
     */
    private com.obvivio.schemas.actuate11.ArrayOfCompileMessage errorsAndWarnings;

    public GetProcedureInfoResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfSQLColumn[] getResultSets() {
        return resultSets;
    }

    public void setResultSets(com.obvivio.schemas.actuate11.ArrayOfSQLColumn[] resultSets) {
        this.resultSets = resultSets;
    }

    public com.obvivio.schemas.actuate11.ArrayOfCompileMessage getErrorsAndWarnings() {
        return errorsAndWarnings;
    }

    public void setErrorsAndWarnings(com.obvivio.schemas.actuate11.ArrayOfCompileMessage errorsAndWarnings) {
        this.errorsAndWarnings = errorsAndWarnings;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProcedureInfoResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProcedureInfoResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultSets");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ResultSets"));
        // The element type is ArrayOfSQLColumn; the unbounded setting below repeats it once per
        // result set.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLColumn"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("errorsAndWarnings");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ErrorsAndWarnings"));
        // Not marked unbounded, so at most one ErrorsAndWarnings element is read, and the messages
        // sit inside it.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfCompileMessage"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

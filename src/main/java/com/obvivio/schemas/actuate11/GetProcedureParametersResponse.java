/*
 * Carries the ODBC call syntax and the parameter definitions for a procedure as a JavaBean that
 * Axis maps to and from GetProcedureParametersResponse. The static block registers both properties
 * as optional elements in a type description shared by every instance. The two static factories
 * give that description to Axis's bean serializer and deserializer. equals and hashCode cover both
 * fields, each guarded by a per-instance flag against re-entry, and both methods are synchronized
 * on the instance so concurrent calls cannot clobber those flags.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the getProcedureParameters call: the ODBC call syntax and the parameter definitions.
 */
public class GetProcedureParametersResponse  implements java.io.Serializable {
    /**
     * Null when the response omits ODBCCallSyntax.
     */
    private java.lang.String ODBCCallSyntax;

    /**
     * A single wrapper object holding all the definitions, not an array of them.
     */
    private com.obvivio.schemas.actuate11.ArrayOfSQLParameterDefinition parameters;

    public GetProcedureParametersResponse() {
    }

    public java.lang.String getODBCCallSyntax() {
        return ODBCCallSyntax;
    }

    public void setODBCCallSyntax(java.lang.String ODBCCallSyntax) {
        this.ODBCCallSyntax = ODBCCallSyntax;
    }

    public com.obvivio.schemas.actuate11.ArrayOfSQLParameterDefinition getParameters() {
        return parameters;
    }

    public void setParameters(com.obvivio.schemas.actuate11.ArrayOfSQLParameterDefinition parameters) {
        this.parameters = parameters;
    }

    /**
     * Remembers the object under comparison; a nested equals on this instance answers by identity,
     * so a cycle through the parameters object ends instead of recursing forever.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetProcedureParametersResponse)) return false;
        GetProcedureParametersResponse other = (GetProcedureParametersResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field is equal when both sides are null or when this side is non-null and equal to
        // the other side; the parameters check uses the parameters object's own equals.
        _equals = true && 
            ((this.ODBCCallSyntax==null && other.getODBCCallSyntax()==null) || 
             (this.ODBCCallSyntax!=null &&
              this.ODBCCallSyntax.equals(other.getODBCCallSyntax()))) && 
            ((this.parameters==null && other.getParameters()==null) || 
             (this.parameters!=null &&
              this.parameters.equals(other.getParameters())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A call made while this instance's hash is already being computed returns 0 and so ends a
        // cycle.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the hash of each non-null field; with syntax "a" and no parameters it
        // is 1 + 97 = 98, and the int sum wraps on overflow.
        int _hashCode = 1;
        if (getODBCCallSyntax() != null) {
            _hashCode += getODBCCallSyntax().hashCode();
        }
        if (getParameters() != null) {
            _hashCode += getParameters().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProcedureParametersResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProcedureParametersResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Matches the property name that JavaBeans rules give getODBCCallSyntax, since a name
        // whose first two letters are capitals keeps its leading capitals.
        elemField.setFieldName("ODBCCallSyntax");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ODBCCallSyntax"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Parameters"));
        // Not marked unbounded, so Parameters is one element holding the whole definition list.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLParameterDefinition"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis calls this static hook to build a serializer; mechType is unused and typeDesc is the
     * shared static description.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

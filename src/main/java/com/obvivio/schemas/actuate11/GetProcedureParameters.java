/*
 * Names a stored procedure and the physical store it lives in, as a JavaBean that Axis maps to the
 * GetProcedureParameters XML element. The static block registers both string properties as
 * optional elements in the shared type description that Axis uses to read and write the bean.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getProcedureParameters call of AISSoapPort: the physical store and the procedure
 * name, qualified by schema and catalog as needed.
 */
public class GetProcedureParameters  implements java.io.Serializable {
    private java.lang.String connectionName;
    /**
     * Null until set; a null value is left out of the message, since minOccurs below is 0.
     */
    private java.lang.String procedureName;

    public GetProcedureParameters() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    public java.lang.String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(java.lang.String procedureName) {
        this.procedureName = procedureName;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetProcedureParameters.class);

    static {
        // Each setFieldName must match the bean property name exactly, so renaming a getter or
        // setter without changing it here breaks the mapping.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetProcedureParameters"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // Not nillable, so an absent value is simply not sent instead of being marked nil.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("procedureName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ProcedureName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Request bean for the IStreamedResultSetNext operation, naming a result set by one optional
 * string element, ResultSetHandle. That element uses the same odaserver QName as the handle
 * returned in IStatementExecuteResponse.
 */
package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IStreamedResultSetNext operation of the AWP public port.
 */
public class IStreamedResultSetNext  implements java.io.Serializable {
    /**
     * A null handle is left out of the request rather than sent as nil, because the descriptor
     * below marks it optional and not nillable.
     */
    private java.lang.String resultSetHandle;

    public IStreamedResultSetNext() {
    }

    public java.lang.String getResultSetHandle() {
        return resultSetHandle;
    }

    /**
     * Holds the string as given; no format or emptiness check is done here.
     */
    public void setResultSetHandle(java.lang.String resultSetHandle) {
        this.resultSetHandle = resultSetHandle;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IStreamedResultSetNext.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IStreamedResultSetNext"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultSetHandle");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "ResultSetHandle"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Java bean for the GetJobDetailsResponse type, holding the job's status string from one optional
 * Status element. The static block maps the field to its element in an Axis TypeDesc, and
 * getTypeDesc exposes that metadata for deserializing the reply.
 */
package com.obvivio.schemas;

/**
 * The details of a job; the status starts with "RUN" while it is running.
 */
public class GetJobDetailsResponse  implements java.io.Serializable {
    /**
     * Stays null when the reply carries no Status element, since minOccurs is 0.
     */
    private java.lang.String status;

    public GetJobDetailsResponse() {
    }

    public java.lang.String getStatus() {
        return status;
    }

    public void setStatus(java.lang.String status) {
        this.status = status;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetJobDetailsResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "GetJobDetailsResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Maps the status property to the capitalised Status element.
        elemField.setFieldName("status");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "Status"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Carries the integer job number of a submit reply. Through typeDesc it tells Axis that this
 * number maps to one JobId element of XML Schema type int.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of oSISubmitJob: the number of the started job.
 */
public class OSISubmitJobResponse  implements java.io.Serializable {
    /**
     * Primitive, so it reads 0 until set. Its field description sets no minOccurs of 0, so JobId
     * is declared required in every reply.
     */
    private int jobId;

    public OSISubmitJobResponse() {
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSISubmitJobResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSISubmitJobResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("jobId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "JobId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

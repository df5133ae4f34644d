/*
 * Java bean for the SubmitJobResponse type, carrying the submitted job's id in one optional JobId
 * element. The static block records that mapping in an Axis TypeDesc, and getTypeDesc exposes it
 * for deserializing the reply.
 */
package com.obvivio.schemas;

/**
 * The id of a submitted job.
 */
public class SubmitJobResponse  implements java.io.Serializable {
    /**
     * Null when the reply has no JobId element; otherwise it is the id that GetJobDetails takes as
     * its jobId.
     */
    private java.lang.String jobId;

    public SubmitJobResponse() {
    }

    public java.lang.String getJobId() {
        return jobId;
    }

    public void setJobId(java.lang.String jobId) {
        this.jobId = jobId;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SubmitJobResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "SubmitJobResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("jobId");
        // Uses the same JobId element name as the GetJobDetails request.
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "JobId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

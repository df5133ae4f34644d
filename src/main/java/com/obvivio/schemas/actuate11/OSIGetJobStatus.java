/*
 * Carries the number of the job to query as one int element, JobId, registered on a static
 * TypeDesc when the class loads. Because jobId is a primitive int, an instance whose setter was
 * never called holds 0.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of oSIGetJobStatus: the number of the job.
 */
public class OSIGetJobStatus  implements java.io.Serializable {
    private int jobId;

    public OSIGetJobStatus() {
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSIGetJobStatus.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSIGetJobStatus"));
        // Unlike the string elements of the other types, this element sets no minOccurs, so it
        // keeps the ElementDesc default for an int that can never be null.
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

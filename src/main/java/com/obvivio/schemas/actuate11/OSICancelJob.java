/*
 * Carries a single job number as one int element, JobId, described to Axis through a static
 * TypeDesc built once when the class loads. Because the field is a primitive int, a new instance
 * holds 0 until setJobId is called.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of oSICancelJob: the number of the job that ccs.Connection.cancelJob cancels.
 */
public class OSICancelJob  implements java.io.Serializable {
    private int jobId;

    public OSICancelJob() {
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSICancelJob.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSICancelJob"));
        // No setMinOccurs call is made here, so JobId keeps the ElementDesc default rather than
        // being marked optional like the string elements of the other types.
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

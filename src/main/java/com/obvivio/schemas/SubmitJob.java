/*
 * Java bean for the SubmitJob request type, holding two optional string elements: JobName and
 * InputFileName. Its static block adds an Axis ElementDesc for each field in that order, and
 * getTypeDesc exposes the resulting TypeDesc so Axis can map the bean properties to the
 * capitalised XML elements.
 */
package com.obvivio.schemas;

/**
 * Request to submit a job that runs the given input file.
 */
public class SubmitJob  implements java.io.Serializable {
    /**
     * May stay null, since the JobName element has minOccurs 0.
     */
    private java.lang.String jobName;

    /**
     * The name of the input file the job runs; it is likewise optional in the XML.
     */
    private java.lang.String inputFileName;

    public SubmitJob() {
    }

    public java.lang.String getJobName() {
        return jobName;
    }

    public void setJobName(java.lang.String jobName) {
        this.jobName = jobName;
    }

    public java.lang.String getInputFileName() {
        return inputFileName;
    }

    public void setInputFileName(java.lang.String inputFileName) {
        this.inputFileName = inputFileName;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SubmitJob.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "SubmitJob"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("jobName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "JobName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is needed here; reusing the first one would overwrite the jobName
        // description that has already been added.
        elemField = new org.apache.axis.description.ElementDesc();
        // Maps inputFileName to the InputFileName element.
        elemField.setFieldName("inputFileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "InputFileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Carries the five arguments of a job submission as optional string and array properties. The
 * static typeDesc tells Axis how to write each one as an element of the actuate11 namespace. A
 * caller fills the object through the setters before the request is serialized. Every property
 * starts as null and every element is declared with minOccurs 0, so an unset property can be left
 * out of the message.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of oSISubmitJob: the cache or record matcher file to refresh as a job, with the arguments of ccs.Connection.startJob.
 */
public class OSISubmitJob  implements java.io.Serializable {
    private java.lang.String fileName;

    private java.lang.String volume;

    /**
     * Holds all job parameters as one ArrayOfPropertyValue object, which is serialized through the
     * mapping for that schema type rather than as a plain string.
     */
    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue parameters;

    private java.lang.String requestID;

    /**
     * RequestID and ServerRequestID are separate properties, each mapped to its own element below;
     * setting one leaves the other unchanged.
     */
    private java.lang.String serverRequestID;

    public OSISubmitJob() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    public java.lang.String getVolume() {
        return volume;
    }

    public void setVolume(java.lang.String volume) {
        this.volume = volume;
    }

    public com.obvivio.schemas.actuate11.ArrayOfPropertyValue getParameters() {
        return parameters;
    }

    public void setParameters(com.obvivio.schemas.actuate11.ArrayOfPropertyValue parameters) {
        this.parameters = parameters;
    }

    public java.lang.String getRequestID() {
        return requestID;
    }

    public void setRequestID(java.lang.String requestID) {
        this.requestID = requestID;
    }

    public java.lang.String getServerRequestID() {
        return serverRequestID;
    }

    public void setServerRequestID(java.lang.String serverRequestID) {
        this.serverRequestID = serverRequestID;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSISubmitJob.class, true);

    static {
        // The static block follows the typeDesc initializer, so typeDesc is already built when it
        // is filled. The order of the addFieldDesc calls (FileName, Volume, Parameters, RequestID,
        // ServerRequestID) is the order the bean serializer gives the elements.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSISubmitJob"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("volume");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Volume"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Parameters"));
        // Unlike the other four elements, this one uses a schema type from the actuate11
        // namespace, not XML Schema string.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("requestID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RequestID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("serverRequestID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ServerRequestID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Returns the single shared description built once in the static block, so any change made to
     * it affects every instance of the class.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

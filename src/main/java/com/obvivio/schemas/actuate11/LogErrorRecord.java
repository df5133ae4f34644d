/*
 * Carries one error entry as eight bean properties: five strings, a Calendar timestamp, and two
 * ints for severity and id. Axis reads the static TypeDesc built below to map each field to an
 * element in the actuate11 namespace. getSerializer and getDeserializer pass that same TypeDesc to
 * the bean serializer and deserializer. equals and hashCode compare and hash every field, each
 * behind a per-instance flag held under the object's lock, so a re-entrant call on the same
 * instance returns at once.
 */
package com.obvivio.schemas.actuate11;

/**
 * One error record sent to the volume's error log.
 */
public class LogErrorRecord  implements java.io.Serializable {
    private java.lang.String serviceName;

    private java.lang.String userName;

    private java.lang.String volumeName;

    private java.util.Calendar timestamp;

    private java.lang.String serverRequestId;

    /**
     * A plain int, so it defaults to 0 and can never be absent; an unset severity is written as 0.
     */
    private int errorSeverity;

    private int errorId;

    private java.lang.String errorMessage;

    public LogErrorRecord() {
    }

    public java.lang.String getServiceName() {
        return serviceName;
    }

    public void setServiceName(java.lang.String serviceName) {
        this.serviceName = serviceName;
    }

    public java.lang.String getUserName() {
        return userName;
    }

    public void setUserName(java.lang.String userName) {
        this.userName = userName;
    }

    public java.lang.String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(java.lang.String volumeName) {
        this.volumeName = volumeName;
    }

    public java.util.Calendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Calendar timestamp) {
        this.timestamp = timestamp;
    }

    public java.lang.String getServerRequestId() {
        return serverRequestId;
    }

    public void setServerRequestId(java.lang.String serverRequestId) {
        this.serverRequestId = serverRequestId;
    }

    public int getErrorSeverity() {
        return errorSeverity;
    }

    public void setErrorSeverity(int errorSeverity) {
        this.errorSeverity = errorSeverity;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public java.lang.String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(java.lang.String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Holds the object being compared while equals runs. A nested equals on this instance from the
     * same thread then returns only whether it got that same object, instead of walking the fields
     * again.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // A null obj fails this instanceof test, so equals(null) returns false here; any subclass
        // instance passes.
        if (!(obj instanceof LogErrorRecord)) return false;
        LogErrorRecord other = (LogErrorRecord) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each object field matches when both sides are null, or when this side is non-null and
        // equals the other's value; a non-null value against a null one yields false.
        // Calendar.equals also compares calendar parameters such as the time zone, so the same
        // instant stored in two zones is unequal. The two ints compare by value.
        _equals = true && 
            ((this.serviceName==null && other.getServiceName()==null) || 
             (this.serviceName!=null &&
              this.serviceName.equals(other.getServiceName()))) && 
            ((this.userName==null && other.getUserName()==null) || 
             (this.userName!=null &&
              this.userName.equals(other.getUserName()))) && 
            ((this.volumeName==null && other.getVolumeName()==null) || 
             (this.volumeName!=null &&
              this.volumeName.equals(other.getVolumeName()))) && 
            ((this.timestamp==null && other.getTimestamp()==null) || 
             (this.timestamp!=null &&
              this.timestamp.equals(other.getTimestamp()))) && 
            ((this.serverRequestId==null && other.getServerRequestId()==null) || 
             (this.serverRequestId!=null &&
              this.serverRequestId.equals(other.getServerRequestId()))) &&
            this.errorSeverity == other.getErrorSeverity() &&
            this.errorId == other.getErrorId() && 
            ((this.errorMessage==null && other.getErrorMessage()==null) || 
             (this.errorMessage!=null &&
              this.errorMessage.equals(other.getErrorMessage())));
        // Clearing the guard before returning lets the next top-level equals run a full
        // comparison.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a nested call on this instance returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums the fields' hashes onto 1, skipping null fields and adding the ints as they are;
        // int overflow wraps. For example, serviceName "a" (hash 97), errorSeverity 2 and errorId
        // 5, with all else null, give 1 + 97 + 2 + 5 = 105. Because addition ignores order,
        // swapping the values of two string fields leaves the hash the same, though equals then
        // fails. Equal records hash alike, since each term comes from an equal value.
        int _hashCode = 1;
        if (getServiceName() != null) {
            _hashCode += getServiceName().hashCode();
        }
        if (getUserName() != null) {
            _hashCode += getUserName().hashCode();
        }
        if (getVolumeName() != null) {
            _hashCode += getVolumeName().hashCode();
        }
        if (getTimestamp() != null) {
            _hashCode += getTimestamp().hashCode();
        }
        if (getServerRequestId() != null) {
            _hashCode += getServerRequestId().hashCode();
        }
        _hashCode += getErrorSeverity();
        _hashCode += getErrorId();
        if (getErrorMessage() != null) {
            _hashCode += getErrorMessage().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(LogErrorRecord.class, true);

    static {
        // The order of the addFieldDesc calls below sets the order in which the bean serializer
        // writes the child elements.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogErrorRecord"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("serviceName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ServiceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 on each object field lets its element be missing from the XML, and the field
        // then stays null after deserialization.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("userName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UserName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("volumeName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "VolumeName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("timestamp");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Timestamp"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("serverRequestId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ServerRequestId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The two int fields do not call setMinOccurs, so they keep ElementDesc's default minimum
        // rather than 0.
        elemField.setFieldName("errorSeverity");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ErrorSeverity"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("errorId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ErrorId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("errorMessage");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ErrorMessage"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis calls this static factory to get a serializer for the type. mechType is not used, and
     * each call builds a new BeanSerializer over the shared typeDesc.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Counterpart of getSerializer: it reads XML into a new LogErrorRecord through the setters,
     * again over typeDesc and with mechType unused.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

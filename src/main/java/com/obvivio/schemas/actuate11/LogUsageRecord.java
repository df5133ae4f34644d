/*
 * Carries one usage entry of fourteen bean properties: eight strings, two Calendars, three ints
 * and a string array. Axis maps each field to an actuate11 element through the static TypeDesc,
 * and getSerializer and getDeserializer pass that TypeDesc to the bean serializer and
 * deserializer. equals compares every field and hashCode sums their hashes, each behind a
 * per-instance re-entry flag held under the object's lock.
 */
package com.obvivio.schemas.actuate11;

/**
 * One usage record sent to the volume's usage log.
 */
public class LogUsageRecord  implements java.io.Serializable {
    private java.lang.String serviceType;

    private java.lang.String transactionType;

    private java.lang.String serverName;

    private java.lang.String userName;

    private java.lang.String volumeName;

    private java.lang.String fileName;

    private java.lang.String operationType;

    /**
     * A plain int defaulting to 0; nothing here checks its range, so any int that is set is kept
     * and compared as is.
     */
    private int requestStatus;

    /**
     * Start and finish are stored independently; nothing here checks that finish follows start, or
     * relates either one to requestRunningTime.
     */
    private java.util.Calendar requestStartTime;

    private java.util.Calendar requestFinishTime;

    /**
     * A free-form string that equals compares exactly, case included.
     */
    private java.lang.String serverRequestId;

    /**
     * The two durations are plain ints with no unit enforced here; they default to 0 and are
     * compared and hashed by value.
     */
    private int requestRunningTime;

    private int requestWaitTime;

    /**
     * Extra string values with no fixed count. The getter and setter pass the caller's array
     * reference through unchanged, so later edits to its slots show up here.
     */
    private java.lang.String[] stringPropertyList;

    /**
     * Leaves every field at its Java default, object fields null and ints 0. The bean deserializer
     * needs this no-argument constructor to create the record before it calls the setters.
     */
    public LogUsageRecord() {
    }

    public java.lang.String getServiceType() {
        return serviceType;
    }

    public void setServiceType(java.lang.String serviceType) {
        this.serviceType = serviceType;
    }

    public java.lang.String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(java.lang.String transactionType) {
        this.transactionType = transactionType;
    }

    public java.lang.String getServerName() {
        return serverName;
    }

    public void setServerName(java.lang.String serverName) {
        this.serverName = serverName;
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

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    public java.lang.String getOperationType() {
        return operationType;
    }

    public void setOperationType(java.lang.String operationType) {
        this.operationType = operationType;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public java.util.Calendar getRequestStartTime() {
        return requestStartTime;
    }

    public void setRequestStartTime(java.util.Calendar requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public java.util.Calendar getRequestFinishTime() {
        return requestFinishTime;
    }

    public void setRequestFinishTime(java.util.Calendar requestFinishTime) {
        this.requestFinishTime = requestFinishTime;
    }

    public java.lang.String getServerRequestId() {
        return serverRequestId;
    }

    public void setServerRequestId(java.lang.String serverRequestId) {
        this.serverRequestId = serverRequestId;
    }

    public int getRequestRunningTime() {
        return requestRunningTime;
    }

    public void setRequestRunningTime(int requestRunningTime) {
        this.requestRunningTime = requestRunningTime;
    }

    public int getRequestWaitTime() {
        return requestWaitTime;
    }

    public void setRequestWaitTime(int requestWaitTime) {
        this.requestWaitTime = requestWaitTime;
    }

    public java.lang.String[] getStringPropertyList() {
        return stringPropertyList;
    }

    public void setStringPropertyList(java.lang.String[] stringPropertyList) {
        this.stringPropertyList = stringPropertyList;
    }

    /**
     * Holds the object under comparison while equals runs, so a nested equals on this instance
     * from the same thread returns whether it was handed that same object, rather than comparing
     * the fields again.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // A null obj fails instanceof, so equals(null) returns false before any field is read.
        if (!(obj instanceof LogUsageRecord)) return false;
        LogUsageRecord other = (LogUsageRecord) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Only reached during a nested call: the answer is then identity with the object already
        // under comparison, which stops the recursion.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Object fields match when both are null, or when this side is non-null and its equals
        // accepts the other's value; a non-null value against null is false. The Calendars follow
        // Calendar.equals, which also weighs parameters such as the time zone, so one instant
        // stored in two zones is unequal. The three ints compare by value. stringPropertyList goes
        // through Arrays.equals: same length and equal strings in the same order, with null slots
        // matching null slots.
        _equals = true && 
            ((this.serviceType==null && other.getServiceType()==null) || 
             (this.serviceType!=null &&
              this.serviceType.equals(other.getServiceType()))) && 
            ((this.transactionType==null && other.getTransactionType()==null) || 
             (this.transactionType!=null &&
              this.transactionType.equals(other.getTransactionType()))) && 
            ((this.serverName==null && other.getServerName()==null) || 
             (this.serverName!=null &&
              this.serverName.equals(other.getServerName()))) && 
            ((this.userName==null && other.getUserName()==null) || 
             (this.userName!=null &&
              this.userName.equals(other.getUserName()))) && 
            ((this.volumeName==null && other.getVolumeName()==null) || 
             (this.volumeName!=null &&
              this.volumeName.equals(other.getVolumeName()))) && 
            ((this.fileName==null && other.getFileName()==null) || 
             (this.fileName!=null &&
              this.fileName.equals(other.getFileName()))) && 
            ((this.operationType==null && other.getOperationType()==null) || 
             (this.operationType!=null &&
              this.operationType.equals(other.getOperationType()))) &&
            this.requestStatus == other.getRequestStatus() && 
            ((this.requestStartTime==null && other.getRequestStartTime()==null) || 
             (this.requestStartTime!=null &&
              this.requestStartTime.equals(other.getRequestStartTime()))) && 
            ((this.requestFinishTime==null && other.getRequestFinishTime()==null) || 
             (this.requestFinishTime!=null &&
              this.requestFinishTime.equals(other.getRequestFinishTime()))) && 
            ((this.serverRequestId==null && other.getServerRequestId()==null) || 
             (this.serverRequestId!=null &&
              this.serverRequestId.equals(other.getServerRequestId()))) &&
            this.requestRunningTime == other.getRequestRunningTime() &&
            this.requestWaitTime == other.getRequestWaitTime() && 
            ((this.stringPropertyList==null && other.getStringPropertyList()==null) || 
             (this.stringPropertyList!=null &&
              java.util.Arrays.equals(this.stringPropertyList, other.getStringPropertyList())));
        // Clearing the guard lets the next outer call compare the fields again.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set during hashCode so that a nested call on this instance returns 0 at once.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash and the three ints directly, letting int
        // overflow wrap. Example: serviceType "a" (97), requestStatus 3, requestRunningTime 10 and
        // requestWaitTime 4, with everything else null, give 1 + 97 + 3 + 10 + 4 = 115. The sum
        // ignores which field a value sits in, so moving a value between two string fields, or
        // between two int fields, keeps the hash while equals changes.
        int _hashCode = 1;
        if (getServiceType() != null) {
            _hashCode += getServiceType().hashCode();
        }
        if (getTransactionType() != null) {
            _hashCode += getTransactionType().hashCode();
        }
        if (getServerName() != null) {
            _hashCode += getServerName().hashCode();
        }
        if (getUserName() != null) {
            _hashCode += getUserName().hashCode();
        }
        if (getVolumeName() != null) {
            _hashCode += getVolumeName().hashCode();
        }
        if (getFileName() != null) {
            _hashCode += getFileName().hashCode();
        }
        if (getOperationType() != null) {
            _hashCode += getOperationType().hashCode();
        }
        // requestStatus enters the sum as its raw value, so a negative status lowers the hash.
        _hashCode += getRequestStatus();
        if (getRequestStartTime() != null) {
            _hashCode += getRequestStartTime().hashCode();
        }
        if (getRequestFinishTime() != null) {
            _hashCode += getRequestFinishTime().hashCode();
        }
        if (getServerRequestId() != null) {
            _hashCode += getServerRequestId().hashCode();
        }
        _hashCode += getRequestRunningTime();
        _hashCode += getRequestWaitTime();
        // Each non-null array slot adds its string's hash and null slots are skipped. The array's
        // order does not matter, so ["x","y"] and ["y","x"] hash alike but are unequal. A null
        // array and an empty one both add nothing.
        if (getStringPropertyList() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getStringPropertyList());
                 i++) {
                // java.lang.reflect.Array reads the slots generically; each slot of a String[] is
                // a String or null, so the isArray test never skips one here.
                java.lang.Object obj = java.lang.reflect.Array.get(getStringPropertyList(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Clearing the flag here lets the next outer call compute the full sum again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(LogUsageRecord.class, true);

    static {
        // The order of the addFieldDesc calls sets the order of the child elements the bean
        // serializer writes, so reordering them changes the XML that is sent.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogUsageRecord"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("serviceType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ServiceType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Each object field gets minOccurs 0, so its element may be absent, and the field then
        // stays null after reading.
        elemField.setMinOccurs(0);
        // Not nillable, so the schema does not allow xsi:nil on this element; a null value is
        // expressed by leaving the element out.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("transactionType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TransactionType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("serverName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ServerName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("operationType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OperationType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("requestStatus");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RequestStatus"));
        // requestStatus, like the two duration ints, leaves minOccurs at ElementDesc's default
        // instead of 0; an int field always holds a value to write.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("requestStartTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RequestStartTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("requestFinishTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RequestFinishTime"));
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
        elemField.setFieldName("requestRunningTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RequestRunningTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("requestWaitTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RequestWaitTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("stringPropertyList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "StringPropertyList"));
        // The XML type is string, not an array type. With unbounded maxOccurs, each array entry is
        // written as its own StringPropertyList element, and minOccurs 0 allows zero of them.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis calls this static factory to get a serializer for the type; every call returns a new
     * BeanSerializer over the shared typeDesc and ignores mechType.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Builds a BeanDeserializer over the same typeDesc, which fills a new LogUsageRecord through
     * its setters; the mechType argument is not used.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

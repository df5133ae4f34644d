/*
 * Top-level request body of logError, holding one optional LogErrorRecordList. Its equals and
 * hashCode delegate to that list, which in turn delegates to each LogErrorRecord, so two requests
 * match only when they carry equal records in the same order. Axis maps the single field through
 * the static TypeDesc and serializes the bean with the factories at the bottom.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the private logError call.
 */
public class LogErrorRequest  implements java.io.Serializable {
    /**
     * Null until set; with minOccurs 0 below, the element may be absent, and the field then stays
     * null after reading.
     */
    private com.obvivio.schemas.actuate11.LogErrorRecordList logErrorRecordList;

    public LogErrorRequest() {
    }

    public com.obvivio.schemas.actuate11.LogErrorRecordList getLogErrorRecordList() {
        return logErrorRecordList;
    }

    public void setLogErrorRecordList(com.obvivio.schemas.actuate11.LogErrorRecordList logErrorRecordList) {
        this.logErrorRecordList = logErrorRecordList;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof LogErrorRequest)) return false;
        LogErrorRequest other = (LogErrorRequest) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both null counts as equal; otherwise LogErrorRecordList.equals decides, and there a null
        // argument fails its instanceof test and yields false.
        _equals = true && 
            ((this.logErrorRecordList==null && other.getLogErrorRecordList()==null) || 
             (this.logErrorRecordList!=null &&
              this.logErrorRecordList.equals(other.getLogErrorRecordList())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Example: with no list the hash is 1; with a list holding an empty array it is 1 + 1 = 2,
        // since the list's own hash is then 1.
        int _hashCode = 1;
        if (getLogErrorRecordList() != null) {
            _hashCode += getLogErrorRecordList().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(LogErrorRequest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogErrorRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("logErrorRecordList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogErrorRecordList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogErrorRecordList"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Each call builds a new BeanSerializer over the shared typeDesc and ignores mechType.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

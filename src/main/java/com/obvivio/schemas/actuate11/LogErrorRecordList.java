/*
 * Wraps an array of LogErrorRecord, which Axis writes as repeated LogErrorRecord elements, one per
 * entry. equals and hashCode walk the array and delegate to each record's own equals and hashCode,
 * using the same re-entry guards as LogErrorRecord.
 */
package com.obvivio.schemas.actuate11;

/**
 * List of error records of one logError call.
 */
public class LogErrorRecordList  implements java.io.Serializable {
    /**
     * The setter stores the caller's array itself, so later changes to its slots show up in this
     * object, in equals and in hashCode.
     */
    private com.obvivio.schemas.actuate11.LogErrorRecord[] logErrorRecord;

    public LogErrorRecordList() {
    }

    public com.obvivio.schemas.actuate11.LogErrorRecord[] getLogErrorRecord() {
        return logErrorRecord;
    }

    public void setLogErrorRecord(com.obvivio.schemas.actuate11.LogErrorRecord[] logErrorRecord) {
        this.logErrorRecord = logErrorRecord;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof LogErrorRecordList)) return false;
        LogErrorRecordList other = (LogErrorRecordList) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals needs the same length and pairwise-equal records in the same order, and
        // treats two null slots as equal. A null array equals only a null array, so null and a
        // zero-length array differ.
        _equals = true && 
            ((this.logErrorRecord==null && other.getLogErrorRecord()==null) || 
             (this.logErrorRecord!=null &&
              java.util.Arrays.equals(this.logErrorRecord, other.getLogErrorRecord())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getLogErrorRecord() != null) {
            // Adds each non-null record's hash to 1, skipping null slots and any slot whose
            // runtime class is an array. Order does not matter: [r1, r2] and [r2, r1] hash alike
            // but are not equal. A null array and an empty one both yield 1.
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getLogErrorRecord());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getLogErrorRecord(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(LogErrorRecordList.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogErrorRecordList"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("logErrorRecord");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogErrorRecord"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogErrorRecord"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Unbounded maxOccurs makes each array entry its own LogErrorRecord element, and minOccurs
        // 0 allows none at all.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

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

/*
 * Holds the records of one usage-log request as an array, and tells Axis how to map that array to
 * and from XML. The static block builds one TypeDesc, and getSerializer and getDeserializer pass
 * it to the bean serializer and deserializer, so the element name and cardinality set there govern
 * both directions. equals and hashCode each use a per-instance guard field and are synchronized,
 * so concurrent calls on one instance run one at a time.
 */
package com.obvivio.schemas.actuate11;

/**
 * List of usage records of one logUsage call.
 */
public class LogUsageRecordList  implements java.io.Serializable {
    /**
     * Written as zero or more repeated LogUsageRecord elements. A null array and an empty array
     * are different values for equals.
     */
    private com.obvivio.schemas.actuate11.LogUsageRecord[] logUsageRecord;

    public LogUsageRecordList() {
    }

    public com.obvivio.schemas.actuate11.LogUsageRecord[] getLogUsageRecord() {
        return logUsageRecord;
    }

    public void setLogUsageRecord(com.obvivio.schemas.actuate11.LogUsageRecord[] logUsageRecord) {
        this.logUsageRecord = logUsageRecord;
    }

    /**
     * Holds the argument while equals runs. A reentrant call on the same instance answers by
     * identity instead of recursing, and the field is reset to null before the outer call returns.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof LogUsageRecordList)) return false;
        LogUsageRecordList other = (LogUsageRecordList) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null arrays are equal. Otherwise Arrays.equals compares the lengths and then each
        // element with equals, in order. A null array here against a non-null one gives false.
        _equals = true && 
            ((this.logUsageRecord==null && other.getLogUsageRecord()==null) || 
             (this.logUsageRecord!=null &&
              java.util.Arrays.equals(this.logUsageRecord, other.getLogUsageRecord())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a call that leads back to this instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // Starts at 1 and adds each element's hash, skipping null elements and nested arrays. For
        // element hashes 5 and 7 the result is 13 in either order, so reordered lists share a hash
        // but still compare unequal.
        if (getLogUsageRecord() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getLogUsageRecord());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getLogUsageRecord(), i);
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
        new org.apache.axis.description.TypeDesc(LogUsageRecordList.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogUsageRecordList"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("logUsageRecord");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogUsageRecord"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogUsageRecord"));
        // MinOccurs 0 with an unbounded maximum lets the element be absent or repeat any number of
        // times.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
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

/*
 * Wraps one LogUsageRecordList as the only, optional, element of the usage-log request, and
 * carries the XML mapping metadata Axis needs. equals and hashCode delegate to the list's own
 * methods, so comparing two requests compares their record arrays element by element. The static
 * block registers the LogUsageRecordList element once, and getSerializer and getDeserializer reuse
 * that shared TypeDesc for every instance.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the private logUsage call.
 */
public class LogUsageRequest  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.LogUsageRecordList logUsageRecordList;

    public LogUsageRequest() {
    }

    public com.obvivio.schemas.actuate11.LogUsageRecordList getLogUsageRecordList() {
        return logUsageRecordList;
    }

    public void setLogUsageRecordList(com.obvivio.schemas.actuate11.LogUsageRecordList logUsageRecordList) {
        this.logUsageRecordList = logUsageRecordList;
    }

    /**
     * Holds the object under comparison. A nested call with that same object returns true by
     * identity, and any other object returns false until the outer call clears the field.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof LogUsageRequest)) return false;
        LogUsageRequest other = (LogUsageRequest) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equal when both lists are null or when this list's equals accepts the other's. A null
        // list here against a non-null one is unequal.
        _equals = true && 
            ((this.logUsageRecordList==null && other.getLogUsageRecordList()==null) || 
             (this.logUsageRecordList!=null &&
              this.logUsageRecordList.equals(other.getLogUsageRecordList())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the list's hash. A request with no list hashes to 1, and one
        // holding a list whose hash is 13 hashes to 14.
        int _hashCode = 1;
        if (getLogUsageRecordList() != null) {
            _hashCode += getLogUsageRecordList().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(LogUsageRequest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogUsageRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("logUsageRecordList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogUsageRecordList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LogUsageRecordList"));
        // The list element may be left out of the XML, and the field then stays null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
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

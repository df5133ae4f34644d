/*
 * Holds one optional xsd:dateTime, serverTime, as a Calendar, for a SOAP response. Value-based
 * equals and hashCode each use a per-instance guard field against re-entrant calls, and both are
 * synchronized because they share that field. Static factory methods hand Axis a bean serializer
 * and deserializer bound to this class's TypeDesc.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the private getEEServerTime call: the server's current time.
 */
public class GetEEServerTimeResponse  implements java.io.Serializable {
    private java.util.Calendar serverTime;

    public GetEEServerTimeResponse() {
    }

    public java.util.Calendar getServerTime() {
        return serverTime;
    }

    public void setServerTime(java.util.Calendar serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * While equals runs, this field holds the argument being compared. A nested call on the same
     * instance then returns the identity result instead of recursing again.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetEEServerTimeResponse)) return false;
        GetEEServerTimeResponse other = (GetEEServerTimeResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null times count as equal. Otherwise Calendar.equals decides, and it also compares
        // calendar settings such as time zone, so the same instant held in two zones is unequal.
        _equals = true && 
            ((this.serverTime==null && other.getServerTime()==null) || 
             (this.serverTime!=null &&
              this.serverTime.equals(other.getServerTime())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts at 1 and adds the field's hash, so a null serverTime hashes to 1.
        int _hashCode = 1;
        if (getServerTime() != null) {
            _hashCode += getServerTime().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetEEServerTimeResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetEEServerTimeResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("serverTime");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ServerTime"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "dateTime"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis calls this factory to serialize the bean. mechType is ignored, and the serializer
     * always uses this class's TypeDesc.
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

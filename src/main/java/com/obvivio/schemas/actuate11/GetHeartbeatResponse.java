/*
 * Carries the getHeartbeat result, a single respondentId string, as an Apache Axis bean. A static
 * TypeDesc maps respondentId to an optional RespondentId string element, and the serializer and
 * deserializer factories both use that descriptor. equals and hashCode compare the one field by
 * value, with per-instance guards.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the private getHeartbeat call: the id of the server that answered.
 */
public class GetHeartbeatResponse  implements java.io.Serializable {
    private java.lang.String respondentId;

    /**
     * BeanDeserializer needs this public no-argument constructor to create the bean before it sets
     * respondentId.
     */
    public GetHeartbeatResponse() {
    }

    public java.lang.String getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(java.lang.String respondentId) {
        this.respondentId = respondentId;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetHeartbeatResponse)) return false;
        GetHeartbeatResponse other = (GetHeartbeatResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A re-entrant call with the object already under comparison answers true instead of
        // repeating the comparison.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equal when both ids are null or both are equal strings; null against a set id gives
        // false.
        _equals = true && 
            ((this.respondentId==null && other.getRespondentId()==null) || 
             (this.respondentId!=null &&
              this.respondentId.equals(other.getRespondentId())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A null respondentId gives 1, and respondentId "a" gives 1 + 97 = 98.
        int _hashCode = 1;
        if (getRespondentId() != null) {
            _hashCode += getRespondentId().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetHeartbeatResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetHeartbeatResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("respondentId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RespondentId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Optional and not nillable, so a null respondentId is left out of the XML rather than
        // sent as nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Every call returns a new BeanSerializer bound to the shared typeDesc; mechType is not
     * consulted.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * The deserializer fills respondentId from the RespondentId element through setRespondentId.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

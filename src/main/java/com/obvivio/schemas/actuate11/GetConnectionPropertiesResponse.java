/*
 * Response bean for getConnectionProperties holding one ArrayOfPropertyValue. Axis decodes it with
 * the BeanDeserializer from getDeserializer, using the static typeDesc that maps the
 * connectionProperties field to the ConnectionProperties element. equals and hashCode both
 * delegate to that array object, so value equality here is only as deep as ArrayOfPropertyValue's
 * own equals and hashCode.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the getConnectionProperties call.
 */
public class GetConnectionPropertiesResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue connectionProperties;

    public GetConnectionPropertiesResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfPropertyValue getConnectionProperties() {
        return connectionProperties;
    }

    public void setConnectionProperties(com.obvivio.schemas.actuate11.ArrayOfPropertyValue connectionProperties) {
        this.connectionProperties = connectionProperties;
    }

    /**
     * Marks an equals call in progress; a nested call on this instance returns whether the
     * argument is the very object being compared, which ends cycles between mutually referring
     * beans.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetConnectionPropertiesResponse)) return false;
        GetConnectionPropertiesResponse other = (GetConnectionPropertiesResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null lists are equal; otherwise the result comes from ArrayOfPropertyValue.equals on
        // the other side's list.
        _equals = true && 
            ((this.connectionProperties==null && other.getConnectionProperties()==null) || 
             (this.connectionProperties!=null &&
              this.connectionProperties.equals(other.getConnectionProperties())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Returns 1 when the list is null, else 1 plus the list's hash; a re-entrant call during the
     * computation returns 0 so it cannot loop.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getConnectionProperties() != null) {
            _hashCode += getConnectionProperties().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetConnectionPropertiesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetConnectionPropertiesResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionProperties");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConnectionProperties"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        // minOccurs 0 lets the element be absent, in which case the field stays null after
        // deserialization.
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

    /**
     * mechType is ignored; each call returns a new deserializer over the same typeDesc.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

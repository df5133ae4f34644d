/*
 * Holds the authentication id returned by a login call, which Axis maps to one optional AuthId
 * string element. equals and hashCode use only that string. The static TypeDesc, built once, is
 * shared by the serializer and deserializer factories.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the login call; the AuthId is set when the login was accepted.
 */
public class LoginResponse  implements java.io.Serializable {
    /**
     * Null when the response carried no AuthId element, since the field is only set when that
     * element is read.
     */
    private java.lang.String authId;

    public LoginResponse() {
    }

    public java.lang.String getAuthId() {
        return authId;
    }

    public void setAuthId(java.lang.String authId) {
        this.authId = authId;
    }

    /**
     * Guard for reentrant equals. It holds the argument during the comparison and is cleared
     * before returning.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof LoginResponse)) return false;
        LoginResponse other = (LoginResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null ids are equal. A null id here against a non-null one is not.
        _equals = true && 
            ((this.authId==null && other.getAuthId()==null) || 
             (this.authId!=null &&
              this.authId.equals(other.getAuthId())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Returns 1 plus the id's String hash: an absent id gives 1, and the id "a" gives 98.
        int _hashCode = 1;
        if (getAuthId() != null) {
            _hashCode += getAuthId().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(LoginResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LoginResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("authId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AuthId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // The AuthId element may be missing from the XML response.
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

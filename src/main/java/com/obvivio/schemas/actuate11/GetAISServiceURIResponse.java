/*
 * Holds the single optional string returned by the getAISServiceURI call and lets Apache Axis
 * convert it to and from XML. The static block registers the element mapping in typeDesc, and
 * getSerializer and getDeserializer hand that same typeDesc to Axis's bean serializer and
 * deserializer, so both directions map the AISServiceURI field to the same element. equals and
 * hashCode compare and hash by that one field, each guarded by an instance flag against re-entry.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the getAISServiceURI call: the URI of the integration service.
 */
public class GetAISServiceURIResponse  implements java.io.Serializable {
    private java.lang.String AISServiceURI;

    public GetAISServiceURIResponse() {
    }

    public java.lang.String getAISServiceURI() {
        return AISServiceURI;
    }

    public void setAISServiceURI(java.lang.String AISServiceURI) {
        this.AISServiceURI = AISServiceURI;
    }

    /**
     * Holds the object being compared while equals runs; a nested call meanwhile returns true only
     * for that same object, which stops endless recursion through cyclic object graphs.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetAISServiceURIResponse)) return false;
        GetAISServiceURIResponse other = (GetAISServiceURIResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null URIs count as equal; otherwise the strings must be equal by String.equals. The
        // marker is cleared afterwards so the next call compares afresh.
        _equals = true && 
            ((this.AISServiceURI==null && other.getAISServiceURI()==null) || 
             (this.AISServiceURI!=null &&
              this.AISServiceURI.equals(other.getAISServiceURI())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Starts at 1 and adds the URI's hash; a null URI leaves 1, and "ab" gives 1 + 3105 = 3106. A
     * re-entrant call while the flag is set returns 0.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getAISServiceURI() != null) {
            _hashCode += getAISServiceURI().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAISServiceURIResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAISServiceURIResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("AISServiceURI");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AISServiceURI"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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

/*
 * Holds one optional ArrayOfPropertyValue, properties, from a SOAP response. Axis fills it through
 * setProperties using the static TypeDesc and the BeanDeserializer returned by getDeserializer.
 * equals and hashCode compare the wrapped array by value. Both are synchronized because each keeps
 * a per-instance guard field against re-entrant calls.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the private getEIIFileProperties call.
 */
public class GetEIIFilePropertiesResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue properties;

    public GetEIIFilePropertiesResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfPropertyValue getProperties() {
        return properties;
    }

    public void setProperties(com.obvivio.schemas.actuate11.ArrayOfPropertyValue properties) {
        this.properties = properties;
    }

    /**
     * Holds the argument while equals runs, so a nested call with the same argument ends by
     * identity instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetEIIFilePropertiesResponse)) return false;
        GetEIIFilePropertiesResponse other = (GetEIIFilePropertiesResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equal when both properties are null, or when the ArrayOfPropertyValue equals method says
        // they match. A null on only one side makes the objects unequal.
        _equals = true && 
            ((this.properties==null && other.getProperties()==null) || 
             (this.properties!=null &&
              this.properties.equals(other.getProperties())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // A re-entrant call returns 0, which stops infinite recursion through the wrapped
            // array.
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts at 1, so a response with null properties hashes to 1, and otherwise to 1
        // plus the array wrapper's hash.
        int _hashCode = 1;
        if (getProperties() != null) {
            _hashCode += getProperties().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetEIIFilePropertiesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetEIIFilePropertiesResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("properties");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Properties"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        // A missing Properties element leaves the field null rather than holding an empty wrapper.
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
     * Axis calls this factory to build the bean from XML. mechType is ignored, and the element
     * mapping comes from typeDesc.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

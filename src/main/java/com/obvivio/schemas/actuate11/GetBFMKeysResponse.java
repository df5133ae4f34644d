/*
 * Carries the CHKey string returned by the private getBFMKeys call and describes it to Apache Axis
 * for XML conversion. The static block maps the field to an optional, non-nillable xsd:string
 * element, and the serializer and deserializer factories reuse that typeDesc. Value equality and
 * hashing rest on CHKey alone.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the private getBFMKeys call: the connection-handle key.
 */
public class GetBFMKeysResponse  implements java.io.Serializable {
    private java.lang.String CHKey;

    public GetBFMKeysResponse() {
    }

    public java.lang.String getCHKey() {
        return CHKey;
    }

    public void setCHKey(java.lang.String CHKey) {
        this.CHKey = CHKey;
    }

    /**
     * Non-null only during an equals call; a re-entrant call on the same instance then answers by
     * identity with the object already under comparison instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetBFMKeysResponse)) return false;
        GetBFMKeysResponse other = (GetBFMKeysResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.CHKey==null && other.getCHKey()==null) || 
             (this.CHKey!=null &&
              this.CHKey.equals(other.getCHKey())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Result is 1 plus the key's hash, so a null key hashes to 1; synchronized keeps the re-entry
     * flag from being seen by another thread mid-call.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getCHKey() != null) {
            _hashCode += getCHKey().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetBFMKeysResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetBFMKeysResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("CHKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CHKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Zero minimum occurrences and no nil mean Axis may leave the CHKey element out when the
        // field is null instead of writing it as nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not read; the returned serializer walks the bean's properties as listed in
     * typeDesc.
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

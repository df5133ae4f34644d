/*
 * Carries the getFileACL result, a permission array and a total count, as a bean for Apache Axis.
 * A static TypeDesc maps ACL to an optional ArrayOfPermission element and totalCount to an
 * optional int element. getSerializer and getDeserializer both build from that descriptor, so one
 * mapping governs both reading and writing. equals and hashCode compare both fields by value, and
 * the ACL part defers to ArrayOfPermission's own equals and hashCode.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the getFileACL call: the access control list and its total count.
 */
public class GetFileACLResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfPermission ACL;

    /**
     * Integer rather than int, so an unset count stays null and can be told apart from 0.
     */
    private java.lang.Integer totalCount;

    public GetFileACLResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfPermission getACL() {
        return ACL;
    }

    public void setACL(com.obvivio.schemas.actuate11.ArrayOfPermission ACL) {
        this.ACL = ACL;
    }

    public java.lang.Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(java.lang.Integer totalCount) {
        this.totalCount = totalCount;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetFileACLResponse)) return false;
        GetFileACLResponse other = (GetFileACLResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested call with the object already under comparison returns true, which ends
        // recursion if the ACL graph leads back here; any other object seen during that window
        // returns false.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both fields must match, each either both null or equal; && stops at ACL if it already
        // differs, so totalCount is then not compared.
        _equals = true && 
            ((this.ACL==null && other.getACL()==null) || 
             (this.ACL!=null &&
              this.ACL.equals(other.getACL()))) && 
            ((this.totalCount==null && other.getTotalCount()==null) || 
             (this.totalCount!=null &&
              this.totalCount.equals(other.getTotalCount())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds each non-null field's hash to 1: with ACL null and totalCount 5 the result is 1 + 5
        // = 6. Int addition may wrap on large hashes, which only changes the value returned.
        int _hashCode = 1;
        if (getACL() != null) {
            _hashCode += getACL().hashCode();
        }
        if (getTotalCount() != null) {
            _hashCode += getTotalCount().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFileACLResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFileACLResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ACL");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ACL"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is needed for each element, because changing the first one would
        // alter the ACL descriptor already added to typeDesc.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("totalCount");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TotalCount"));
        // xsd:int matches the Integer property, and the TotalCount element's text is read into it.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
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

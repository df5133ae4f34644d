/*
 * Bean for one SOAP message with a single optional element, RoleNames, held as an ArrayOfString.
 * Axis maps the roleNames field to that element through the static TypeDesc built below, and the
 * serializer and deserializer factories hand that same descriptor to its bean codecs. equals and
 * hashCode look only at roleNames, and each uses a guard field so a cyclic object graph ends
 * instead of recursing.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the private getUserExpandedRoleList call: the names of all roles of the user.
 */
public class GetUserExpandedRoleListResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfString roleNames;

    public GetUserExpandedRoleListResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(com.obvivio.schemas.actuate11.ArrayOfString roleNames) {
        this.roleNames = roleNames;
    }

    /**
     * Holds the object under comparison while equals runs, so a re-entrant call answers by
     * identity instead of recursing; it goes back to null before returning.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetUserExpandedRoleListResponse)) return false;
        GetUserExpandedRoleListResponse other = (GetUserExpandedRoleListResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equal when both roleNames are null, or when this one is non-null and its equals accepts
        // the other's value.
        _equals = true && 
            ((this.roleNames==null && other.getRoleNames()==null) || 
             (this.roleNames!=null &&
              this.roleNames.equals(other.getRoleNames())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a re-entrant call returns 0 instead of looping.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // A null roleNames hashes to 1; otherwise the hash is 1 plus the array's own hash.
        int _hashCode = 1;
        if (getRoleNames() != null) {
            _hashCode += getRoleNames().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserExpandedRoleListResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserExpandedRoleListResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("roleNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RoleNames"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        // With minOccurs 0 the element may be absent, and the field then stays null.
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
        // mechType is not used; the codec takes its element names from the shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

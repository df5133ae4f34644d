/*
 * Holds the two request fields of the selectRoles call, a role search and a result definition, as
 * a bean that Apache Axis maps to XML. The static block records each field as an optional element
 * in typeDesc, which getSerializer and getDeserializer pass to Axis bean serializers and
 * deserializers. equals and hashCode work on both fields, with per-instance guards against
 * re-entrant calls.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the selectRoles call: a role search and the result definition.
 */
public class SelectRoles  implements java.io.Serializable {
    /**
     * May be null, because the Search element is declared with minOccurs 0.
     */
    private com.obvivio.schemas.actuate11.RoleSearch search;

    /**
     * Also optional; null leaves the result definition unset.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString resultDef;

    public SelectRoles() {
    }

    public com.obvivio.schemas.actuate11.RoleSearch getSearch() {
        return search;
    }

    public void setSearch(com.obvivio.schemas.actuate11.RoleSearch search) {
        this.search = search;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getResultDef() {
        return resultDef;
    }

    public void setResultDef(com.obvivio.schemas.actuate11.ArrayOfString resultDef) {
        this.resultDef = resultDef;
    }

    /**
     * Holds the object under comparison while equals runs; a nested call on this instance returns
     * true only for that same object, and the field is cleared before equals returns.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SelectRoles)) return false;
        SelectRoles other = (SelectRoles) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both fields must match, each being null on both sides or equal by its own equals; a
        // search set here but null on the other side makes the result false.
        _equals = true && 
            ((this.search==null && other.getSearch()==null) || 
             (this.search!=null &&
              this.search.equals(other.getSearch()))) && 
            ((this.resultDef==null && other.getResultDef()==null) || 
             (this.resultDef!=null &&
              this.resultDef.equals(other.getResultDef())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashing so that a re-entrant call on this instance returns 0 rather than
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the hashes of the non-null fields, so a request with both fields null
        // hashes to 1.
        int _hashCode = 1;
        if (getSearch() != null) {
            _hashCode += getSearch().hashCode();
        }
        if (getResultDef() != null) {
            _hashCode += getResultDef().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectRoles.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectRoles"));
        // The search field maps to the optional, non-nillable Search element of type RoleSearch,
        // and the next descriptor maps resultDef to ResultDef of type ArrayOfString.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("search");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Search"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RoleSearch"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultDef");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ResultDef"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * The descriptor is static and shared, so changing it alters the mapping for every instance.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Returns a new serializer on each call, built from the shared descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // The deserializer uses the same descriptor, so element names stay consistent between
        // reading and writing.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

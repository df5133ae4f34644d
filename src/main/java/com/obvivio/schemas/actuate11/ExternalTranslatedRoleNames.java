/*
 * Holds three optional strings as a bean that Axis converts to and from the
 * ExternalTranslatedRoleNames XML type. The static TypeDesc, built at class load, maps each Java
 * property to its capitalized XML element, and getSerializer and getDeserializer pass that same
 * descriptor to Axis bean serializers. equals and hashCode work on the three values, each with a
 * per-instance flag that stops re-entrant calls while one is already running.
 */
package com.obvivio.schemas.actuate11;

/**
 * The names a volume uses for its administrator, operator and all roles.
 */
public class ExternalTranslatedRoleNames  implements java.io.Serializable {
    /**
     * Any of the three strings may be null: in equals a null matches only another null, and in
     * hashCode a null adds nothing.
     */
    private java.lang.String administrator;

    private java.lang.String operator;

    private java.lang.String all;

    public ExternalTranslatedRoleNames() {
    }

    public java.lang.String getAdministrator() {
        return administrator;
    }

    public void setAdministrator(java.lang.String administrator) {
        this.administrator = administrator;
    }

    public java.lang.String getOperator() {
        return operator;
    }

    public void setOperator(java.lang.String operator) {
        this.operator = operator;
    }

    public java.lang.String getAll() {
        return all;
    }

    public void setAll(java.lang.String all) {
        this.all = all;
    }

    /**
     * Holds the object under comparison while equals runs. A nested equals call on this instance
     * then answers by identity against that object instead of recursing, and the slot is cleared
     * before equals returns.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ExternalTranslatedRoleNames)) return false;
        ExternalTranslatedRoleNames other = (ExternalTranslatedRoleNames) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null, or when this side is non-null and
        // String.equals holds against the other's getter. For example, administrator null against
        // "x" gives false.
        _equals = true && 
            ((this.administrator==null && other.getAdministrator()==null) || 
             (this.administrator!=null &&
              this.administrator.equals(other.getAdministrator()))) && 
            ((this.operator==null && other.getOperator()==null) || 
             (this.operator!=null &&
              this.operator.equals(other.getOperator()))) && 
            ((this.all==null && other.getAll()==null) || 
             (this.all!=null &&
              this.all.equals(other.getAll())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a re-entrant call on the same instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null string, so all three null gives 1 and int
        // overflow wraps. The sum ignores order, so swapping the operator and all values keeps the
        // hash even though equals then fails.
        int _hashCode = 1;
        if (getAdministrator() != null) {
            _hashCode += getAdministrator().hashCode();
        }
        if (getOperator() != null) {
            _hashCode += getOperator().hashCode();
        }
        if (getAll() != null) {
            _hashCode += getAll().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExternalTranslatedRoleNames.class, true);

    static {
        // The typeDesc initializer above runs first in textual order, so the descriptor already
        // exists here. Each setFieldName value below must match a bean property name, or Axis
        // cannot bind that element.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExternalTranslatedRoleNames"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("administrator");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Administrator"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("operator");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Operator"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("all");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "All"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Each call builds a new BeanSerializer over the shared typeDesc and ignores mechType.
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

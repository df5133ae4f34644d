/*
 * Bundles the conditions of a file search as an Axis bean for the FileSearch XML type: two
 * optional file ids, a fetch size and a fetch handle. The accessors back both the value-based
 * equals and hashCode and the Axis bean serializers, which follow the static TypeDesc. All four
 * elements have minOccurs 0, so a search may carry any subset of them, including none.
 */
package com.obvivio.schemas.actuate11;

/**
 * Search condition for file selections: dependent or required file, fetch size and fetch handle
 * for paging.
 */
public class FileSearch  implements java.io.Serializable {
    private java.lang.String dependentFileId;

    private java.lang.String requiredFileId;

    /**
     * A boxed Integer, so an unset size stays null and is distinct from 0. It maps to xsd:int.
     */
    private java.lang.Integer fetchSize;

    private java.lang.String fetchHandle;

    public FileSearch() {
    }

    public java.lang.String getDependentFileId() {
        return dependentFileId;
    }

    public void setDependentFileId(java.lang.String dependentFileId) {
        this.dependentFileId = dependentFileId;
    }

    public java.lang.String getRequiredFileId() {
        return requiredFileId;
    }

    public void setRequiredFileId(java.lang.String requiredFileId) {
        this.requiredFileId = requiredFileId;
    }

    public java.lang.Integer getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(java.lang.Integer fetchSize) {
        this.fetchSize = fetchSize;
    }

    public java.lang.String getFetchHandle() {
        return fetchHandle;
    }

    public void setFetchHandle(java.lang.String fetchHandle) {
        this.fetchHandle = fetchHandle;
    }

    /**
     * Holds the object under comparison during equals. A re-entrant call on this instance answers
     * by identity with that object instead of recursing, and the slot is cleared before returning.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof FileSearch)) return false;
        FileSearch other = (FileSearch) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // All four checks must hold: both sides null, or this side non-null and equal to the
        // other's getter value. fetchSize compares by Integer.equals, so two distinct Integer
        // objects holding 100 match.
        _equals = true && 
            ((this.dependentFileId==null && other.getDependentFileId()==null) || 
             (this.dependentFileId!=null &&
              this.dependentFileId.equals(other.getDependentFileId()))) && 
            ((this.requiredFileId==null && other.getRequiredFileId()==null) || 
             (this.requiredFileId!=null &&
              this.requiredFileId.equals(other.getRequiredFileId()))) && 
            ((this.fetchSize==null && other.getFetchSize()==null) || 
             (this.fetchSize!=null &&
              this.fetchSize.equals(other.getFetchSize()))) && 
            ((this.fetchHandle==null && other.getFetchHandle()==null) || 
             (this.fetchHandle!=null &&
              this.fetchHandle.equals(other.getFetchHandle())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a nested call on the same instance returns 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Base 1 plus the hash of each non-null value, wrapping on overflow. Integer.hashCode is
        // the int itself, so a search with only fetchSize 50 set hashes to 51. Because the sum
        // ignores order, swapping the two id strings leaves the hash unchanged.
        int _hashCode = 1;
        if (getDependentFileId() != null) {
            _hashCode += getDependentFileId().hashCode();
        }
        if (getRequiredFileId() != null) {
            _hashCode += getRequiredFileId().hashCode();
        }
        if (getFetchSize() != null) {
            _hashCode += getFetchSize().hashCode();
        }
        if (getFetchHandle() != null) {
            _hashCode += getFetchHandle().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FileSearch.class, true);

    static {
        // Runs after the typeDesc initializer above. Each setFieldName must match a bean property
        // for Axis to bind the capitalized element.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileSearch"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dependentFileId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DependentFileId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("requiredFileId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RequiredFileId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // FetchSize is the only element not typed as xsd:string, and it maps to the boxed Integer
        // property.
        elemField.setFieldName("fetchSize");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FetchSize"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fetchHandle");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FetchHandle"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Creates a new BeanSerializer on each call over the shared typeDesc, and mechType is ignored.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Creates a new BeanDeserializer on each call over the same typeDesc, so the parser accepts
     * only the elements declared above.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

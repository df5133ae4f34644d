/*
 * Holds the request fields of the selectFiles call as a Java bean and describes to Apache Axis how
 * they map to XML. Callers fill the five fields through the setters; the static block registers
 * one element descriptor per field in the shared typeDesc, and getSerializer and getDeserializer
 * hand that descriptor to Axis bean serializers and deserializers. equals and hashCode cover all
 * five fields, each guarded by a per-instance flag so that a nested call on the same object, while
 * one is already running, does not recurse without end.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the selectFiles call: the file by id or name, or a search, and the result definition.
 */
public class SelectFiles  implements java.io.Serializable {
    /**
     * May be null, since the descriptor declares the Id element with minOccurs 0.
     */
    private java.lang.String id;

    private java.lang.String name;

    /**
     * Boxed so that null can mean the value was not given, which a primitive boolean could not
     * express.
     */
    private java.lang.Boolean latestVersionOnly;

    private com.obvivio.schemas.actuate11.ArrayOfString resultDef;

    private com.obvivio.schemas.actuate11.FileSearch search;

    public SelectFiles() {
    }

    public java.lang.String getId() {
        return id;
    }

    public void setId(java.lang.String id) {
        this.id = id;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.Boolean getLatestVersionOnly() {
        return latestVersionOnly;
    }

    public void setLatestVersionOnly(java.lang.Boolean latestVersionOnly) {
        this.latestVersionOnly = latestVersionOnly;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getResultDef() {
        return resultDef;
    }

    public void setResultDef(com.obvivio.schemas.actuate11.ArrayOfString resultDef) {
        this.resultDef = resultDef;
    }

    public com.obvivio.schemas.actuate11.FileSearch getSearch() {
        return search;
    }

    public void setSearch(com.obvivio.schemas.actuate11.FileSearch search) {
        this.search = search;
    }

    /**
     * Holds the object under comparison while equals runs; a re-entrant call on this instance, as
     * a cycle through nested fields could cause, returns true only when handed that same object,
     * and the field is cleared to null before equals returns.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SelectFiles)) return false;
        SelectFiles other = (SelectFiles) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null or when this side is non-null and equal to
        // the other side's value; for example, id null here and "x" on the other side gives false,
        // and the chain stops at the first mismatch.
        _equals = true && 
            ((this.id==null && other.getId()==null) || 
             (this.id!=null &&
              this.id.equals(other.getId()))) && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) && 
            ((this.latestVersionOnly==null && other.getLatestVersionOnly()==null) || 
             (this.latestVersionOnly!=null &&
              this.latestVersionOnly.equals(other.getLatestVersionOnly()))) && 
            ((this.resultDef==null && other.getResultDef()==null) || 
             (this.resultDef!=null &&
              this.resultDef.equals(other.getResultDef()))) && 
            ((this.search==null && other.getSearch()==null) || 
             (this.search!=null &&
              this.search.equals(other.getSearch())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while a hash is being computed, so a re-entrant call on this instance returns 0 instead
     * of recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts at 1 and adds the hash of each non-null field, so an empty bean gives 1
        // and a bean with only id "a" gives 1 + 97 = 98; int addition wraps silently on overflow.
        int _hashCode = 1;
        if (getId() != null) {
            _hashCode += getId().hashCode();
        }
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getLatestVersionOnly() != null) {
            _hashCode += getLatestVersionOnly().hashCode();
        }
        if (getResultDef() != null) {
            _hashCode += getResultDef().hashCode();
        }
        if (getSearch() != null) {
            _hashCode += getSearch().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectFiles.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectFiles"));
        // One ElementDesc per field, reusing the local variable, links the Java field name to an
        // XML element name in the service namespace and to a schema type; minOccurs 0 lets the
        // element be absent, and nillable false means it is not written as an explicit nil.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("id");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Id"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("latestVersionOnly");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "LatestVersionOnly"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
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
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("search");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Search"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileSearch"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Every caller gets the same static descriptor, so any change made to it affects how all
     * instances are mapped.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Builds a new serializer on each call from the Java and XML types Axis passes in and the
        // shared descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Reading uses the same descriptor as writing, so renaming an element in the static block
        // changes both directions at once.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

/*
 * Carries a getFolderItems request as an Axis bean: a folder name, a latest-version flag, a list
 * of result definitions and a file search. The static block registers four optional elements in a
 * shared TypeDesc, which getSerializer and getDeserializer pass to Axis bean (de)serializers.
 * equals compares all four fields by value, and hashCode sums their hashes. Each method uses a
 * per-instance flag, guarded by synchronized, to cut off recursion through nested objects.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getFolderItems call: folder, result definition, search and latest-version flag.
 */
public class GetFolderItems  implements java.io.Serializable {
    private java.lang.String folderName;

    /**
     * Boolean, so the flag can stay null and be omitted from the request, distinct from an
     * explicit false.
     */
    private java.lang.Boolean latestVersionOnly;

    private com.obvivio.schemas.actuate11.ArrayOfString resultDef;

    private com.obvivio.schemas.actuate11.FileSearch search;

    public GetFolderItems() {
    }

    public java.lang.String getFolderName() {
        return folderName;
    }

    public void setFolderName(java.lang.String folderName) {
        this.folderName = folderName;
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

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetFolderItems)) return false;
        GetFolderItems other = (GetFolderItems) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // While a comparison is in progress, a re-entrant call answers true only for the object
        // already being compared; this stops recursion if resultDef or search refer back here.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Fields are compared in declaration order, and && stops at the first mismatch, so search
        // is not compared once folderName differs.
        _equals = true && 
            ((this.folderName==null && other.getFolderName()==null) || 
             (this.folderName!=null &&
              this.folderName.equals(other.getFolderName()))) && 
            ((this.latestVersionOnly==null && other.getLatestVersionOnly()==null) || 
             (this.latestVersionOnly!=null &&
              this.latestVersionOnly.equals(other.getLatestVersionOnly()))) && 
            ((this.resultDef==null && other.getResultDef()==null) || 
             (this.resultDef!=null &&
              this.resultDef.equals(other.getResultDef()))) && 
            ((this.search==null && other.getSearch()==null) || 
             (this.search!=null &&
              this.search.equals(other.getSearch())));
        // Clearing the marker lets later equals calls on this instance run a full comparison.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returns 0 when re-entered during its own computation, which stops recursion through
        // resultDef or search.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // With folderName "a", latestVersionOnly TRUE and the rest null, the sum is 1 + 97 + 1231
        // = 1329.
        int _hashCode = 1;
        if (getFolderName() != null) {
            _hashCode += getFolderName().hashCode();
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
        new org.apache.axis.description.TypeDesc(GetFolderItems.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFolderItems"));
        // Each ElementDesc ties a bean property (folderName) to its element name on the wire
        // (FolderName) and its XML type; the field name must match a getter/setter pair for the
        // bean (de)serializers to reach it.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folderName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FolderName"));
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
        // resultDef and search are complex types from the same namespace, and are written by
        // whatever serializers are registered for ArrayOfString and FileSearch.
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

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis calls these static factories with the Java class and XML type. mechType is not
     * consulted, and each call returns a new serializer bound to the shared typeDesc.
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

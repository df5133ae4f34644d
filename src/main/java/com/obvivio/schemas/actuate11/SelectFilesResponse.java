/*
 * Carries the result of the selectFiles call, a single itemList of type ArrayOfFile, as a bean
 * that Apache Axis reads and writes through the descriptor built in the static block. equals and
 * hashCode cover that one field, each with a per-instance guard against re-entrant calls.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the selectFiles call.
 */
public class SelectFilesResponse  implements java.io.Serializable {
    /**
     * Null when the response has no ItemList element, which the descriptor permits through
     * minOccurs 0.
     */
    private com.obvivio.schemas.actuate11.ArrayOfFile itemList;

    public SelectFilesResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfFile getItemList() {
        return itemList;
    }

    public void setItemList(com.obvivio.schemas.actuate11.ArrayOfFile itemList) {
        this.itemList = itemList;
    }

    /**
     * While equals runs, this holds the compared object; a nested call on this instance returns
     * true only for that same object, and it is reset to null afterwards.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SelectFilesResponse)) return false;
        SelectFilesResponse other = (SelectFilesResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two responses are equal when both lists are null, or when this list is non-null and
        // equals the other's list.
        _equals = true && 
            ((this.itemList==null && other.getItemList()==null) || 
             (this.itemList!=null &&
              this.itemList.equals(other.getItemList())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set during hashing so that a re-entrant call on this instance returns 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // An absent list gives a hash of 1; otherwise the result is 1 plus the list's own hash.
        int _hashCode = 1;
        if (getItemList() != null) {
            _hashCode += getItemList().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectFilesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectFilesResponse"));
        // Maps itemList to the optional, non-nillable ItemList element of type ArrayOfFile in the
        // service namespace.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("itemList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ItemList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfFile"));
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
        // Each call returns a fresh serializer that is tied to the shared descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Deserializing relies on the same descriptor, so an ItemList element is read back into
        // itemList.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

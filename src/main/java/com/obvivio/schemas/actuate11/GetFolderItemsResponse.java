/*
 * Carries a getFolderItems result as an Axis bean: a file array, a fetch handle string and a total
 * count. A shared static TypeDesc maps each field to an optional element, and getSerializer and
 * getDeserializer build Axis bean (de)serializers from it, so the same mapping reads and writes
 * the response. equals and hashCode compare all three fields by value, and synchronized
 * per-instance flags stop recursion through the item list.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the getFolderItems call; a non-null fetch handle means more items can be fetched.
 */
public class GetFolderItemsResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfFile itemList;

    private java.lang.String fetchHandle;

    /**
     * Integer, so a response without a TotalCount element leaves it null instead of 0.
     */
    private java.lang.Integer totalCount;

    public GetFolderItemsResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfFile getItemList() {
        return itemList;
    }

    public void setItemList(com.obvivio.schemas.actuate11.ArrayOfFile itemList) {
        this.itemList = itemList;
    }

    public java.lang.String getFetchHandle() {
        return fetchHandle;
    }

    public void setFetchHandle(java.lang.String fetchHandle) {
        this.fetchHandle = fetchHandle;
    }

    public java.lang.Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(java.lang.Integer totalCount) {
        this.totalCount = totalCount;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetFolderItemsResponse)) return false;
        GetFolderItemsResponse other = (GetFolderItemsResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested equals with the object already being compared returns true, ending recursion if
        // itemList leads back to this response.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // itemList equality defers to ArrayOfFile.equals, while fetchHandle is a case-sensitive
        // string comparison, so "abc" and "ABC" differ.
        _equals = true && 
            ((this.itemList==null && other.getItemList()==null) || 
             (this.itemList!=null &&
              this.itemList.equals(other.getItemList()))) && 
            ((this.fetchHandle==null && other.getFetchHandle()==null) || 
             (this.fetchHandle!=null &&
              this.fetchHandle.equals(other.getFetchHandle()))) && 
            ((this.totalCount==null && other.getTotalCount()==null) || 
             (this.totalCount!=null &&
              this.totalCount.equals(other.getTotalCount())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // A re-entrant call during hashing returns 0 rather than recursing through itemList.
            return 0;
        }
        __hashCodeCalc = true;
        // With no item list, fetchHandle "a" and totalCount 3, the hash is 1 + 97 + 3 = 101.
        int _hashCode = 1;
        if (getItemList() != null) {
            _hashCode += getItemList().hashCode();
        }
        if (getFetchHandle() != null) {
            _hashCode += getFetchHandle().hashCode();
        }
        if (getTotalCount() != null) {
            _hashCode += getTotalCount().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFolderItemsResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFolderItemsResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Each element is optional and not nillable, so a null field is left out of the XML and a
        // missing element leaves the field null.
        elemField.setFieldName("itemList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ItemList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfFile"));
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
        // TotalCount uses xsd:int, which maps onto the Integer property.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("totalCount");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TotalCount"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not consulted; every call builds a new BeanSerializer over the shared typeDesc.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * BeanDeserializer creates the bean through the public no-argument constructor and fills it
     * through the setters named in the field descriptors.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}

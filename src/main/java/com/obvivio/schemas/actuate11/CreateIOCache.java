/*
 * Request bean with two optional elements, a file name and an ArrayOfPropertyValue of properties,
 * that Axis reads and writes through the TypeDesc built in the static block. The setters store
 * values as given without checks, so either field may stay null until a caller fills it. Each Java
 * property is mapped to a capitalized element in the actuate11 namespace.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of createIOCache: the cache file the designer published and the properties ccs.Connection.updateCache sets on it (tableName, dropCacheTableOnDelete, cacheState ACTIVATED builds the cache tables).
 */
public class CreateIOCache  implements java.io.Serializable {
    private java.lang.String fileName;

    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue properties;

    public CreateIOCache() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    public com.obvivio.schemas.actuate11.ArrayOfPropertyValue getProperties() {
        return properties;
    }

    public void setProperties(com.obvivio.schemas.actuate11.ArrayOfPropertyValue properties) {
        this.properties = properties;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateIOCache.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateIOCache"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        // Binds the Java property fileName to the element FileName; without this ElementDesc the
        // property name would not match the capitalized element.
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // MinOccurs 0 lets the element be absent from the message, so a null fileName is allowed;
        // nillable false means it is not marked as nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("properties");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Properties"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * A serializable bean that carries a file name and a list of property values between Java and the
 * actuate11 schema. Axis sets and reads both fields through their accessors, following the element
 * mapping in the static TypeDesc. The class performs no checks of its own, so either field may be
 * null.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of updateIOCache: the cache file and the properties ccs.Connection.updateCache sets (tableName, dropCacheTableOnDelete, cacheState ACTIVATED, DEACTIVATED or DEFAULT).
 */
public class UpdateIOCache  implements java.io.Serializable {
    private java.lang.String fileName;

    /**
     * Maps to the Properties element of type ArrayOfPropertyValue. The setter stores the given
     * reference and the getter returns that same reference.
     */
    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue properties;

    public UpdateIOCache() {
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
        new org.apache.axis.description.TypeDesc(UpdateIOCache.class, true);

    static {
        // Builds the two element mappings once at class load, after the typeDesc initializer
        // above. The Java names fileName and properties pair with the XML names FileName and
        // Properties in the actuate11 namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateIOCache"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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

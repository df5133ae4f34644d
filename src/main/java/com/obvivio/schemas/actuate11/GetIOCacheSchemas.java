/*
 * Carries two optional strings, fileName and catalog, as a serializable bean, with a static Axis
 * TypeDesc that maps them to the elements FileName and Catalog in that order.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of getIOCacheSchemas: the cache database connection file and the catalog.
 */
public class GetIOCacheSchemas  implements java.io.Serializable {
    private java.lang.String fileName;

    private java.lang.String catalog;

    /**
     * Fields start null; Axis builds the bean with this constructor and fills it through the
     * setters.
     */
    public GetIOCacheSchemas() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    public java.lang.String getCatalog() {
        return catalog;
    }

    public void setCatalog(java.lang.String catalog) {
        this.catalog = catalog;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheSchemas.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheSchemas"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // This second descriptor is added after FileName, which places Catalog second in the
        // element order Axis uses for the bean.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalog");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Catalog"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Because minOccurs is 0 and nillable is false, a null catalog is dropped from the message
        // rather than sent as nil, so the receiver sees no Catalog element at all.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Carries one file name for the cleanIOCache request and describes it to Axis as an optional,
 * non-nillable FileName string element.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of cleanIOCache: the cache file whose installed tables and cache list entries are removed.
 */
public class CleanIOCache  implements java.io.Serializable {
    /**
     * Null until set; the schema lets the FileName element be absent.
     */
    private java.lang.String fileName;

    public CleanIOCache() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CleanIOCache.class, true);

    static {
        // Only a type description is kept; equals and hashCode are not overridden, so instances
        // compare by identity.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CleanIOCache"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

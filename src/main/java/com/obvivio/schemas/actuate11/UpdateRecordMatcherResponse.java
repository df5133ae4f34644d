/*
 * A serializable bean with one string taken from the FileId element of a response, described to
 * Axis by the static TypeDesc.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of updateRecordMatcher: the repository id of the record matcher file.
 */
public class UpdateRecordMatcherResponse  implements java.io.Serializable {
    /**
     * Null when FileId is absent, since minOccurs is 0, so callers must check it before use.
     */
    private java.lang.String fileId;

    public UpdateRecordMatcherResponse() {
    }

    public java.lang.String getFileId() {
        return fileId;
    }

    public void setFileId(java.lang.String fileId) {
        this.fileId = fileId;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateRecordMatcherResponse.class, true);

    static {
        // Runs after the typeDesc initializer above because static initializers run in text order.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateRecordMatcherResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

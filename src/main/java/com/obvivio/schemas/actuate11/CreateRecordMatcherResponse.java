/*
 * Response bean with one optional string, the file id, described to Axis by the TypeDesc built in
 * the static block; when the FileId element is absent the field stays null, so callers should
 * expect a null result.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of createRecordMatcher: the repository id of the record matcher file (none in a file repository).
 */
public class CreateRecordMatcherResponse  implements java.io.Serializable {
    private java.lang.String fileId;

    public CreateRecordMatcherResponse() {
    }

    public java.lang.String getFileId() {
        return fileId;
    }

    public void setFileId(java.lang.String fileId) {
        this.fileId = fileId;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateRecordMatcherResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateRecordMatcherResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        // Binds the Java property fileId to the FileId element; the property and element names
        // differ only in the capital letter, and this mapping is what joins them.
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

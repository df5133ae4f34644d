/*
 * Java bean for the UploadFile request type, which nests two complex elements: NewFile holds the
 * file's attributes and Content holds an Attachment reference. The static block maps both fields
 * in an Axis TypeDesc, giving each the schemas.obvivio.com type of the same name, so Axis
 * serializes each nested bean with that bean's own metadata.
 */
package com.obvivio.schemas;

/**
 * Request to upload a file: its attributes and the attachment holding its content.
 */
public class UploadFile  implements java.io.Serializable {
    /**
     * Null leaves out the NewFile element, since it has minOccurs 0.
     */
    private com.obvivio.schemas.NewFile newFile;

    /**
     * Holds only the content id; the file bytes themselves are not a field of this bean.
     */
    private com.obvivio.schemas.Attachment content;

    public UploadFile() {
    }

    public com.obvivio.schemas.NewFile getNewFile() {
        return newFile;
    }

    public void setNewFile(com.obvivio.schemas.NewFile newFile) {
        this.newFile = newFile;
    }

    public com.obvivio.schemas.Attachment getContent() {
        return content;
    }

    public void setContent(com.obvivio.schemas.Attachment content) {
        this.content = content;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UploadFile.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "UploadFile"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("newFile");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "NewFile"));
        // The XML type here is the complex type NewFile, so Axis serializes this field with the
        // NewFile bean's own TypeDesc.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "NewFile"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("content");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "Content"));
        // The element is named Content, but its type is Attachment, so it is read and written
        // through the Attachment bean's mapping.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "Attachment"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

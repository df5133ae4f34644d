/*
 * Java bean for the Attachment complex type of the schemas.obvivio.com namespace, with one
 * optional string element. The static block builds an Axis TypeDesc that maps the contentId field
 * to the ContentId element, and getTypeDesc hands that metadata to Axis when it serializes or
 * deserializes the bean.
 */
package com.obvivio.schemas;

/**
 * Reference to a MIME attachment of a SOAP message, by its content id.
 */
public class Attachment  implements java.io.Serializable {
    private java.lang.String contentId;

    public Attachment() {
    }

    public java.lang.String getContentId() {
        return contentId;
    }

    public void setContentId(java.lang.String contentId) {
        this.contentId = contentId;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Attachment.class, true);

    static {
        // The XML type name here must match the schema type that UploadFile's Content element
        // points to.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "Attachment"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The ElementDesc ties the lower-case Java field to the capitalised element name.
        elemField.setFieldName("contentId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "ContentId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 with nillable false lets the element be left out but never sent as xsi:nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

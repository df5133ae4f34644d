/*
 * Java bean for the NewFile type, with four optional elements: two strings, a boolean and a long.
 * The static block adds one Axis ElementDesc per field, in the order name, description,
 * replaceExisting, maxVersions. getTypeDesc hands that TypeDesc to Axis, which uses it to map each
 * bean property to its capitalised XML element.
 */
package com.obvivio.schemas;

/**
 * Attributes of a file uploaded to the repository: name, description, whether to replace an existing file and how many versions to keep.
 */
public class NewFile  implements java.io.Serializable {
    private java.lang.String name;

    private java.lang.String description;

    /**
     * A Boolean wrapper rather than a primitive, so null can stand for "not set" and the optional
     * element can be left out.
     */
    private java.lang.Boolean replaceExisting;

    /**
     * A Long wrapper for the same reason; a null value means no MaxVersions element is given.
     */
    private java.lang.Long maxVersions;

    public NewFile() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getDescription() {
        return description;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    public java.lang.Boolean getReplaceExisting() {
        return replaceExisting;
    }

    public void setReplaceExisting(java.lang.Boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public java.lang.Long getMaxVersions() {
        return maxVersions;
    }

    public void setMaxVersions(java.lang.Long maxVersions) {
        this.maxVersions = maxVersions;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(NewFile.class, true);

    static {
        // Fields are described in the order they are added below, which gives the order of the
        // elements.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "NewFile"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is made before each field; setting values on the old object would
        // change the description already added for the previous field.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("description");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "Description"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("replaceExisting");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "ReplaceExisting"));
        // Typed as xsd:boolean, so the Boolean field maps to true or false text.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("maxVersions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "MaxVersions"));
        // Typed as xsd:long, matching the Long field's 64-bit range.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        // Like the other three fields, optional but not nillable.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

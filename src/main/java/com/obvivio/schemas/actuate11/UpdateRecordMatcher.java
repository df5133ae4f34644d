/*
 * A serializable bean that carries three request values to and from the actuate11 XML schema: a
 * file name, a list of property values and a list of strings. Axis moves each value through its
 * matching getter and setter. The static TypeDesc, built at class load, pairs each Java name with
 * its XML element name. Every element is optional in the schema, and every field is null until it
 * is set.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of updateRecordMatcher: the record matcher file, and the matcher fields and source files that replace its own when given.
 */
public class UpdateRecordMatcher  implements java.io.Serializable {
    private java.lang.String fileName;

    /**
     * Maps to the MatcherFields element. The object passed to the setter is the one the getter
     * returns, not a copy.
     */
    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue matcherFields;

    /**
     * Maps to the SourceFiles element, typed ArrayOfString. Null means the element was omitted or
     * never received.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString sourceFiles;

    public UpdateRecordMatcher() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    public com.obvivio.schemas.actuate11.ArrayOfPropertyValue getMatcherFields() {
        return matcherFields;
    }

    public void setMatcherFields(com.obvivio.schemas.actuate11.ArrayOfPropertyValue matcherFields) {
        this.matcherFields = matcherFields;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getSourceFiles() {
        return sourceFiles;
    }

    public void setSourceFiles(com.obvivio.schemas.actuate11.ArrayOfString sourceFiles) {
        this.sourceFiles = sourceFiles;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateRecordMatcher.class, true);

    static {
        // Runs after the typeDesc initializer above. Each ElementDesc pairs a field with its XML
        // name; for example, sourceFiles pairs with SourceFiles and is resolved through
        // getSourceFiles and setSourceFiles.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateRecordMatcher"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("matcherFields");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "MatcherFields"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sourceFiles");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SourceFiles"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

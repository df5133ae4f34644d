/*
 * Request bean with five optional elements: an xrd file name, a matcher name, the matcher fields
 * as an ArrayOfPropertyValue, the source files as an ArrayOfString, and a psName. Callers fill it
 * through the setters, which store references as given with no checks, and Axis serializes it from
 * the TypeDesc built in the static block. Each field maps to a capitalized element in the
 * actuate11 namespace, and the five addFieldDesc calls list them as XrdFile, Matcher,
 * MatcherFields, SourceFiles, PsName.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of createRecordMatcher: the arguments of ccs.Connection.createRecordMatcher, each matcher field a name (matcher column) and value (source column).
 */
public class CreateRecordMatcher  implements java.io.Serializable {
    private java.lang.String xrdFile;

    private java.lang.String matcher;

    /**
     * Holds the matcher fields as property values; the setter keeps the caller's array object
     * itself, so later changes to that object show up in the request.
     */
    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue matcherFields;

    private com.obvivio.schemas.actuate11.ArrayOfString sourceFiles;

    private java.lang.String psName;

    public CreateRecordMatcher() {
    }

    public java.lang.String getXrdFile() {
        return xrdFile;
    }

    public void setXrdFile(java.lang.String xrdFile) {
        this.xrdFile = xrdFile;
    }

    public java.lang.String getMatcher() {
        return matcher;
    }

    public void setMatcher(java.lang.String matcher) {
        this.matcher = matcher;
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

    public java.lang.String getPsName() {
        return psName;
    }

    public void setPsName(java.lang.String psName) {
        this.psName = psName;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateRecordMatcher.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateRecordMatcher"));
        // One ElementDesc variable is reused, but each block creates a fresh instance before
        // setting it, so a description is not changed after addFieldDesc has taken it.
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("xrdFile");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "XrdFile"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("matcher");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Matcher"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("matcherFields");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "MatcherFields"));
        // The two array fields use schema types from the actuate11 namespace rather than xsd
        // types, so they are written through the mappings for those complex types.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sourceFiles");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SourceFiles"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        // As with every element here, minOccurs 0 allows a null source list to be left out of the
        // request.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("psName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PsName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

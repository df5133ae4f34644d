/*
 * Carries a record matcher definition as a JavaBean that Axis maps to and from
 * GetRecordMatcherDefinitionResponse, using a type description the static block builds once. It
 * holds five values: two kinds of wrapper objects for the field pairs and the data sources, plus
 * three plain strings. Every element is optional and none is nillable, so any value the message
 * omits stays null on the bean. None of the elements is marked unbounded, so each one appears at
 * most once in the message.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of getRecordMatcherDefinition: the matcher, its fields (matcher column to source column), data sources, target store and schema.
 */
public class GetRecordMatcherDefinitionResponse  implements java.io.Serializable {
    /**
     * Null when the message has no Matcher element.
     */
    private java.lang.String matcher;

    /**
     * One ArrayOfPropertyValue wrapper holding every pair, sent as a single MatcherFields element.
     */
    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue matcherFields;

    /**
     * One ArrayOfString wrapper holding all the source names, not one element per source.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString dataSources;

    /**
     * Plain string property; null when absent from the message.
     */
    private java.lang.String targetPhysicalStore;

    /**
     * Plain string property; null when absent from the message.
     */
    private java.lang.String primarySchema;

    public GetRecordMatcherDefinitionResponse() {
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

    public com.obvivio.schemas.actuate11.ArrayOfString getDataSources() {
        return dataSources;
    }

    public void setDataSources(com.obvivio.schemas.actuate11.ArrayOfString dataSources) {
        this.dataSources = dataSources;
    }

    public java.lang.String getTargetPhysicalStore() {
        return targetPhysicalStore;
    }

    public void setTargetPhysicalStore(java.lang.String targetPhysicalStore) {
        this.targetPhysicalStore = targetPhysicalStore;
    }

    public java.lang.String getPrimarySchema() {
        return primarySchema;
    }

    public void setPrimarySchema(java.lang.String primarySchema) {
        this.primarySchema = primarySchema;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetRecordMatcherDefinitionResponse.class, true);

    static {
        // Registers the five properties; each setFieldName must match its bean property name, so
        // Axis can read and write the field through the getter and setter.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetRecordMatcherDefinitionResponse"));
        org.apache.axis.description.ElementDesc elemField;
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
        // The XML type is the wrapper type, because the whole list travels inside one element.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataSources");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataSources"));
        // Unlike an unbounded array element, this single wrapper element contains the strings.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("targetPhysicalStore");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TargetPhysicalStore"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("primarySchema");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PrimarySchema"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // Like the other four elements, PrimarySchema is optional and never sent as nil.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

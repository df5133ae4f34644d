/*
 * Carries three optional properties as a serializable bean: a string subjectTableName and two
 * ArrayOfString lists, columns and transactionTypes. Its static block runs once at class load and
 * fills a shared Axis TypeDesc with one element descriptor per field, in that order. Axis reads
 * the descriptor through getTypeDesc and moves values in and out through the getters and setters.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of getMatcherDetails: the subject table, the column names and the transaction types of a matcher's MatcherInfo.
 */
public class GetMatcherDetailsResponse  implements java.io.Serializable {
    private java.lang.String subjectTableName;

    private com.obvivio.schemas.actuate11.ArrayOfString columns;

    private com.obvivio.schemas.actuate11.ArrayOfString transactionTypes;

    /**
     * Fields start null; Axis builds the bean here and calls only the setters of the elements
     * present in the message.
     */
    public GetMatcherDetailsResponse() {
    }

    public java.lang.String getSubjectTableName() {
        return subjectTableName;
    }

    public void setSubjectTableName(java.lang.String subjectTableName) {
        this.subjectTableName = subjectTableName;
    }

    /**
     * columns and transactionTypes are separate lists; nothing in this class ties an entry in one
     * to a position in the other, so their lengths may differ.
     */
    public com.obvivio.schemas.actuate11.ArrayOfString getColumns() {
        return columns;
    }

    public void setColumns(com.obvivio.schemas.actuate11.ArrayOfString columns) {
        this.columns = columns;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getTransactionTypes() {
        return transactionTypes;
    }

    public void setTransactionTypes(com.obvivio.schemas.actuate11.ArrayOfString transactionTypes) {
        this.transactionTypes = transactionTypes;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetMatcherDetailsResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetMatcherDetailsResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("subjectTableName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SubjectTableName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columns");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Columns"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Added last, TransactionTypes comes after Columns in the element order, and both use the
        // ArrayOfString type of the actuate11 namespace.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("transactionTypes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TransactionTypes"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        // Not nillable and with minOccurs 0: a null list is omitted rather than sent as nil, so a
        // reader gets null rather than an empty list.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Bean for a DeleteRecordMatcher SOAP element that names a file and carries a removeDDL flag. A
 * static Axis descriptor, built at class load, maps both properties to optional, non-nillable
 * elements.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of deleteRecordMatcher: the record matcher file and whether ccs.Connection.deleteRecordMatcher also drops its tables.
 */
public class DeleteRecordMatcher  implements java.io.Serializable {
    private java.lang.String fileName;

    /**
     * Defaults to false, so a request that omits RemoveDDL holds the same value as one that sends
     * false.
     */
    private boolean removeDDL;

    public DeleteRecordMatcher() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    /**
     * The boolean getter uses the is prefix, which bean introspection pairs with setRemoveDDL to
     * form the removeDDL property named in the descriptor.
     */
    public boolean isRemoveDDL() {
        return removeDDL;
    }

    public void setRemoveDDL(boolean removeDDL) {
        this.removeDDL = removeDDL;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteRecordMatcher.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteRecordMatcher"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // RemoveDDL is added after FileName, so Axis writes it second. A null fileName leaves its
        // element out, but removeDDL is a primitive that is never null, so it is written even when
        // false.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("removeDDL");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RemoveDDL"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

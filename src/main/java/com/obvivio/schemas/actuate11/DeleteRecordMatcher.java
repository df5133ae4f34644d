package com.obvivio.schemas.actuate11;

/**
 * Request of the deleteRecordMatcher call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class DeleteRecordMatcher  implements java.io.Serializable {

    public DeleteRecordMatcher() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteRecordMatcher.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteRecordMatcher"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

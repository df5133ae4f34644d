package com.obvivio.schemas.actuate11;

/**
 * Response of the deleteRecordMatcher call of ACSSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class DeleteRecordMatcherResponse  implements java.io.Serializable {

    public DeleteRecordMatcherResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteRecordMatcherResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteRecordMatcherResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

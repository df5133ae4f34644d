package com.obvivio.schemas.actuate11;

/**
 * Request of the createRecordMatcher call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CreateRecordMatcher  implements java.io.Serializable {

    public CreateRecordMatcher() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateRecordMatcher.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateRecordMatcher"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

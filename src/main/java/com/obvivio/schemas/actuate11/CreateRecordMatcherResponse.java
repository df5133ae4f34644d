package com.obvivio.schemas.actuate11;

/**
 * Response of the createRecordMatcher call of ACSSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class CreateRecordMatcherResponse  implements java.io.Serializable {

    public CreateRecordMatcherResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateRecordMatcherResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateRecordMatcherResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

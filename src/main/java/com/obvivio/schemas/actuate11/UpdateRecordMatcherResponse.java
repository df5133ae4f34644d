package com.obvivio.schemas.actuate11;

/**
 * Response of the updateRecordMatcher call of ACSSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class UpdateRecordMatcherResponse  implements java.io.Serializable {

    public UpdateRecordMatcherResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateRecordMatcherResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateRecordMatcherResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

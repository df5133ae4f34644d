package com.obvivio.schemas.actuate11;

/**
 * Request of the updateRecordMatcher call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class UpdateRecordMatcher  implements java.io.Serializable {

    public UpdateRecordMatcher() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateRecordMatcher.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateRecordMatcher"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

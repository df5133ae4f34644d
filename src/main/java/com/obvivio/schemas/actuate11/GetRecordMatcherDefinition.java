package com.obvivio.schemas.actuate11;

/**
 * Request of the getRecordMatcherDefinition call of ACSSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetRecordMatcherDefinition  implements java.io.Serializable {

    public GetRecordMatcherDefinition() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetRecordMatcherDefinition.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetRecordMatcherDefinition"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

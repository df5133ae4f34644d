package com.obvivio.schemas.actuate11;

/**
 * Response of the getRecordMatcherDefinition call of ACSSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetRecordMatcherDefinitionResponse  implements java.io.Serializable {

    public GetRecordMatcherDefinitionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetRecordMatcherDefinitionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetRecordMatcherDefinitionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the getAISDataSourceDefinition call of AISSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetAISDataSourceDefinitionResponse  implements java.io.Serializable {

    public GetAISDataSourceDefinitionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAISDataSourceDefinitionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAISDataSourceDefinitionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

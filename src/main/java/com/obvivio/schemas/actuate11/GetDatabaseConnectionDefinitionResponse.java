package com.obvivio.schemas.actuate11;

/**
 * Response of the getDatabaseConnectionDefinition call of ACSSoapPort and ActuateSoapPort. This
 * code neither fills nor reads it, so it carries no elements.
 */
public class GetDatabaseConnectionDefinitionResponse  implements java.io.Serializable {

    public GetDatabaseConnectionDefinitionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionDefinitionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDatabaseConnectionDefinitionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

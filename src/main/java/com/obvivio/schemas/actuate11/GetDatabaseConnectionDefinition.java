package com.obvivio.schemas.actuate11;

/**
 * Request of the getDatabaseConnectionDefinition call of ACSSoapPort and ActuateSoapPort. This
 * code neither fills nor reads it, so it carries no elements.
 */
public class GetDatabaseConnectionDefinition  implements java.io.Serializable {

    public GetDatabaseConnectionDefinition() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionDefinition.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDatabaseConnectionDefinition"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

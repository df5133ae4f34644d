/*
 * Empty request bean for listing database connection types. Because it has no fields, its TypeDesc
 * only names the XML type, and the serialized element has no children.
 */
package com.obvivio.aisprivate;

/**
 * Request for the database connection types.
 */
public class GetDatabaseConnectionTypes  implements java.io.Serializable {
    public GetDatabaseConnectionTypes() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionTypes.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetDatabaseConnectionTypes"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

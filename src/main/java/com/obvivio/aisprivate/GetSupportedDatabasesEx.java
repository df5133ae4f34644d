/*
 * Empty request bean with no fields. The static block only sets its XML type, so Axis writes it as
 * an empty GetSupportedDatabasesEx element.
 */
package com.obvivio.aisprivate;

/**
 * Request for the supported database types.
 */
public class GetSupportedDatabasesEx  implements java.io.Serializable {
    public GetSupportedDatabasesEx() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSupportedDatabasesEx.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetSupportedDatabasesEx"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

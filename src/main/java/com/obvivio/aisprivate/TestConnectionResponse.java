/*
 * Reply bean with no fields for the TestConnection request. Its type descriptor only names the XML
 * type, so a reply carries no data of its own.
 */
package com.obvivio.aisprivate;

/**
 * Empty reply to TestConnection.
 */
public class TestConnectionResponse  implements java.io.Serializable {
    public TestConnectionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TestConnectionResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "TestConnectionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

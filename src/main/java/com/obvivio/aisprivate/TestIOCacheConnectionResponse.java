/*
 * Reply bean with no fields for the TestIOCacheConnection request. The static block only sets its
 * XML type on the descriptor, so the reply has no child elements.
 */
package com.obvivio.aisprivate;

/**
 * Empty reply to TestIOCacheConnection.
 */
public class TestIOCacheConnectionResponse  implements java.io.Serializable {
    public TestIOCacheConnectionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TestIOCacheConnectionResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "TestIOCacheConnectionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

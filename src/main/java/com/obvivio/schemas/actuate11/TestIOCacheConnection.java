package com.obvivio.schemas.actuate11;

/**
 * Request of the testIOCacheConnection call of ACSSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class TestIOCacheConnection  implements java.io.Serializable {

    public TestIOCacheConnection() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TestIOCacheConnection.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TestIOCacheConnection"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the testIOCacheConnection call of ACSSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class TestIOCacheConnectionResponse  implements java.io.Serializable {

    public TestIOCacheConnectionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TestIOCacheConnectionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TestIOCacheConnectionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Response of the testConnection call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class TestConnectionResponse  implements java.io.Serializable {

    public TestConnectionResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TestConnectionResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TestConnectionResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Request of the testConnection call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class TestConnection  implements java.io.Serializable {

    public TestConnection() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TestConnection.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TestConnection"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

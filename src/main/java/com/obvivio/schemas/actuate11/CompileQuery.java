package com.obvivio.schemas.actuate11;

/**
 * Request of the compileQuery call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CompileQuery  implements java.io.Serializable {

    public CompileQuery() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileQuery.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileQuery"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

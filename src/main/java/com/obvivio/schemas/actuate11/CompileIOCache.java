package com.obvivio.schemas.actuate11;

/**
 * Request of the compileIOCache call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CompileIOCache  implements java.io.Serializable {

    public CompileIOCache() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileIOCache.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileIOCache"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

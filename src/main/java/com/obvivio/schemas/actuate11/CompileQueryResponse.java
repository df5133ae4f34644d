package com.obvivio.schemas.actuate11;

/**
 * Response of the compileQuery call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CompileQueryResponse  implements java.io.Serializable {

    public CompileQueryResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileQueryResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileQueryResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

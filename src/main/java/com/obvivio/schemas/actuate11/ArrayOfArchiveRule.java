package com.obvivio.schemas.actuate11;

/**
 * Slot type of UpdateFileOperation. No code here fills or reads it, so it carries no elements.
 */
public class ArrayOfArchiveRule  implements java.io.Serializable {

    public ArrayOfArchiveRule() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfArchiveRule.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfArchiveRule"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.schemas.actuate11;

/**
 * Slot type of UpdateUserOperation. No code here fills or reads it, so it carries no elements.
 */
public class ArrayOfPrinterOptions  implements java.io.Serializable {

    public ArrayOfPrinterOptions() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfPrinterOptions.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPrinterOptions"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

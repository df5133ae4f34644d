package com.obvivio.schemas.actuate11;

/**
 * Request of the saveTransientReport call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class SaveTransientReport  implements java.io.Serializable {

    public SaveTransientReport() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SaveTransientReport.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SaveTransientReport"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

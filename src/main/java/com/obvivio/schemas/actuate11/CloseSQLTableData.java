package com.obvivio.schemas.actuate11;

/**
 * Request of the closeSQLTableData call of AISSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CloseSQLTableData  implements java.io.Serializable {

    public CloseSQLTableData() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseSQLTableData.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CloseSQLTableData"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

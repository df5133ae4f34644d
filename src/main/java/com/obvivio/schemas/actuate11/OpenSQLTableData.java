package com.obvivio.schemas.actuate11;

/**
 * Request of the openSQLTableData call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class OpenSQLTableData  implements java.io.Serializable {

    public OpenSQLTableData() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OpenSQLTableData.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OpenSQLTableData"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

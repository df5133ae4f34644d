package com.obvivio.schemas.actuate11;

/**
 * Response of the openSQLTableData call of AISSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class OpenSQLTableDataResponse  implements java.io.Serializable {

    public OpenSQLTableDataResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OpenSQLTableDataResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OpenSQLTableDataResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

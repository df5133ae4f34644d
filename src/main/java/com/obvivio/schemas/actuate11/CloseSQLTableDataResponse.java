package com.obvivio.schemas.actuate11;

/**
 * Response of the closeSQLTableData call of AISSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class CloseSQLTableDataResponse  implements java.io.Serializable {

    public CloseSQLTableDataResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseSQLTableDataResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CloseSQLTableDataResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

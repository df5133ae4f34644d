package com.obvivio.schemas.actuate11;

/**
 * Response of the fetchSQLTableData call of AISSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class FetchSQLTableDataResponse  implements java.io.Serializable {

    public FetchSQLTableDataResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FetchSQLTableDataResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FetchSQLTableDataResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

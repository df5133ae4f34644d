package com.obvivio.schemas.actuate11;

/**
 * Request of the fetchSQLTableData call of AISSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class FetchSQLTableData  implements java.io.Serializable {

    public FetchSQLTableData() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FetchSQLTableData.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FetchSQLTableData"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

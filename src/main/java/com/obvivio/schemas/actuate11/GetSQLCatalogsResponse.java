package com.obvivio.schemas.actuate11;

/**
 * Response of the getSQLCatalogs call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetSQLCatalogsResponse  implements java.io.Serializable {

    public GetSQLCatalogsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLCatalogsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLCatalogsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

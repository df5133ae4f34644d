/*
 * Holds the basic database list reply as an Axis bean over a plain array of DatabaseType entries.
 * It is laid out like the extended reply but with the simpler entry type, and the static block
 * maps the array to a DatabaseList wrapper element.
 */
package com.obvivio.schemas.actuate11;

/**
 * Response of the getSupportedDatabases call of AISSoapPort: the database types the service can
 * reach.
 */
public class GetSupportedDatabasesResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.DatabaseType[] databaseList;

    public GetSupportedDatabasesResponse() {
    }

    public com.obvivio.schemas.actuate11.DatabaseType[] getDatabaseList() {
        return databaseList;
    }

    /**
     * Stores the caller's array as is, so later changes the caller makes to that array show up
     * when the response is serialized.
     */
    public void setDatabaseList(com.obvivio.schemas.actuate11.DatabaseType[] databaseList) {
        this.databaseList = databaseList;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSupportedDatabasesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSupportedDatabasesResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("databaseList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DatabaseList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DatabaseType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Without this item name Axis would write each entry as a repeated DatabaseList element
        // with no wrapper. With it, three entries give one DatabaseList holding three DatabaseType
        // children.
        elemField.setItemQName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DatabaseType"));
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

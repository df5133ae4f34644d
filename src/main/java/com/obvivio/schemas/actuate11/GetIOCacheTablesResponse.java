/*
 * Carries one optional ArrayOfString property, tables, as a serializable bean, described to Axis
 * by a static TypeDesc that maps it to the element Tables in the actuate11 namespace.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of getIOCacheTables: the names of the tables of the schema.
 */
public class GetIOCacheTablesResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfString tables;

    /**
     * Axis creates the bean with this constructor and then calls setTables only if the reply has a
     * Tables element.
     */
    public GetIOCacheTablesResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getTables() {
        return tables;
    }

    public void setTables(com.obvivio.schemas.actuate11.ArrayOfString tables) {
        this.tables = tables;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheTablesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheTablesResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tables");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Tables"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        // If the element is missing, tables stays null, which callers must tell apart from an
        // empty list.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

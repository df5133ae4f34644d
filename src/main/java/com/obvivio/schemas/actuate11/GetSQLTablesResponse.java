/*
 * Carries the reply to a table listing request as an Axis bean with one nested catalog collection,
 * and registers that element's XML mapping once per class in the static block.
 */
package com.obvivio.schemas.actuate11;

/**
 * Response of the getSQLTables call of AISSoapPort: the tables by catalog and schema.
 */
public class GetSQLTablesResponse  implements java.io.Serializable {
    /**
     * Typed as the ArrayOfCatalog wrapper, not as a Java array, which is why no item name is set
     * below. It stays null when the reply has no Catalogs element.
     */
    private com.obvivio.schemas.actuate11.ArrayOfCatalog catalogs;

    public GetSQLTablesResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfCatalog getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(com.obvivio.schemas.actuate11.ArrayOfCatalog catalogs) {
        this.catalogs = catalogs;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTablesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLTablesResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalogs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Catalogs"));
        // The XML type is the wrapper's own schema type from the service namespace, and Axis uses
        // it to pick the serializer for the nested object.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfCatalog"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

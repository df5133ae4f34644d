/*
 * Holds a connection name and a catalog name, both optional strings that Axis 1 maps to
 * ConnectionName and Catalog elements. The static block registers the two descriptors, in that
 * order, on a TypeDesc shared by every instance.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLSchemas call of AISSoapPort: the physical store and the catalog (none for
 * all).
 */
public class GetSQLSchemas  implements java.io.Serializable {
    private java.lang.String connectionName;
    /**
     * Leaving this null is how a request carries no catalog: the descriptor below is optional and
     * non-nillable, so the element is dropped rather than sent empty or nil.
     */
    private java.lang.String catalog;

    public GetSQLSchemas() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    public java.lang.String getCatalog() {
        return catalog;
    }

    public void setCatalog(java.lang.String catalog) {
        this.catalog = catalog;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLSchemas.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLSchemas"));
        // Relies on typeDesc being initialized by the field declaration above, which Java runs
        // first because static initializers execute in textual order.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Replaces the local variable with a new descriptor, because changing the earlier one
        // would corrupt the ConnectionName entry already held by typeDesc.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalog");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Catalog"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Wraps one optional ArrayOfString under a CatalogNames element, described to Axis 1 through the
 * static TypeDesc so the bean deserializer can fill catalogNames from a reply.
 */
package com.obvivio.schemas.actuate11;

/**
 * Response of the getSQLCatalogs call of AISSoapPort: the catalog names.
 */
public class GetSQLCatalogsResponse  implements java.io.Serializable {
    /**
     * Stays null when the reply omits CatalogNames; nothing else initializes it.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString catalogNames;

    public GetSQLCatalogsResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getCatalogNames() {
        return catalogNames;
    }

    public void setCatalogNames(com.obvivio.schemas.actuate11.ArrayOfString catalogNames) {
        this.catalogNames = catalogNames;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLCatalogsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLCatalogsResponse"));
        // Static initializers run in textual order, so typeDesc already exists here; the field
        // name must equal the bean property from getCatalogNames and setCatalogNames.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalogNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CatalogNames"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        // Marks the element optional and not nillable, so a null catalogNames is left out when
        // serialized.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

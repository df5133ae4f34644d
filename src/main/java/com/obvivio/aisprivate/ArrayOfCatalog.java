package com.obvivio.aisprivate;

/**
 * Wrapper of the catalog list returned by the table and stored procedure lookups.
 */
public class ArrayOfCatalog  implements java.io.Serializable {
    private com.obvivio.aisprivate.Catalog[] catalog;

    public ArrayOfCatalog() {
    }

    public com.obvivio.aisprivate.Catalog[] getCatalog() {
        return catalog;
    }

    public void setCatalog(com.obvivio.aisprivate.Catalog[] catalog) {
        this.catalog = catalog;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfCatalog.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfCatalog"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalog");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Catalog"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Catalog"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

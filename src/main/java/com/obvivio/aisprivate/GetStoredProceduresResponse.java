/*
 * Reply bean for Apache Axis holding the matched procedures as an ArrayOfCatalog, mapped to the
 * GetStoredProceduresResponse element. The static block registers this single field, which Axis
 * reads through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * The matching stored procedures, grouped by catalog and schema.
 */
public class GetStoredProceduresResponse  implements java.io.Serializable {
    /**
     * Same ArrayOfCatalog type as the GetSQLTablesEx reply. It stays null when the Catalogs
     * element is absent.
     */
    private com.obvivio.aisprivate.ArrayOfCatalog catalogs;

    public GetStoredProceduresResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfCatalog getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(com.obvivio.aisprivate.ArrayOfCatalog catalogs) {
        this.catalogs = catalogs;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetStoredProceduresResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetStoredProceduresResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalogs");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Catalogs"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfCatalog"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

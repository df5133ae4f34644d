/*
 * Response bean returning catalog names as an ArrayOfString under the CatalogNames element. The
 * static TypeDesc describes that single field so that Axis can serialize and deserialize the
 * reply.
 */
package com.obvivio.aisprivate;

/**
 * The catalog names of a cache connection.
 */
public class GetIOCacheCatalogsResponse  implements java.io.Serializable {
    private com.obvivio.aisprivate.ArrayOfString catalogNames;

    public GetIOCacheCatalogsResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfString getCatalogNames() {
        return catalogNames;
    }

    public void setCatalogNames(com.obvivio.aisprivate.ArrayOfString catalogNames) {
        this.catalogNames = catalogNames;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheCatalogsResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetIOCacheCatalogsResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalogNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CatalogNames"));
        // The element uses the namespace's string array type, not a plain schema string. This
        // matches the ArrayOfString field.
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        // An optional element. A reply that omits CatalogNames leaves catalogNames null, so null
        // and an empty list must both be handled by callers.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Reply bean for Apache Axis holding an ArrayOfDatabaseInfoType, mapped to the
 * GetSupportedDatabasesExResponse element. The static block registers this single field, which
 * Axis reads through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * The supported database types.
 */
public class GetSupportedDatabasesExResponse  implements java.io.Serializable {
    /**
     * The element is optional and not nillable, so this field stays null when the reply has no
     * DatabaseListEx element.
     */
    private com.obvivio.aisprivate.ArrayOfDatabaseInfoType databaseListEx;

    public GetSupportedDatabasesExResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfDatabaseInfoType getDatabaseListEx() {
        return databaseListEx;
    }

    public void setDatabaseListEx(com.obvivio.aisprivate.ArrayOfDatabaseInfoType databaseListEx) {
        this.databaseListEx = databaseListEx;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSupportedDatabasesExResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetSupportedDatabasesExResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("databaseListEx");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DatabaseListEx"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfDatabaseInfoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

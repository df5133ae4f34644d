package com.obvivio.aisprivate;

/**
 * Wrapper of the supported database list.
 */
public class ArrayOfDatabaseInfoType  implements java.io.Serializable {
    private com.obvivio.aisprivate.DatabaseInfoType[] databaseInfoType;

    public ArrayOfDatabaseInfoType() {
    }

    public com.obvivio.aisprivate.DatabaseInfoType[] getDatabaseInfoType() {
        return databaseInfoType;
    }

    public void setDatabaseInfoType(com.obvivio.aisprivate.DatabaseInfoType[] databaseInfoType) {
        this.databaseInfoType = databaseInfoType;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfDatabaseInfoType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfDatabaseInfoType"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("databaseInfoType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DatabaseInfoType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DatabaseInfoType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

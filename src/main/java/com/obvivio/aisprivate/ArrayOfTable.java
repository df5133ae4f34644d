/*
 * Holds a schema's table list as a Table array and gives Axis a type description that writes it as
 * repeated Table elements.
 */
package com.obvivio.aisprivate;

/**
 * Wrapper of the tables of a schema.
 */
public class ArrayOfTable  implements java.io.Serializable {
    /**
     * Null until it is set or filled by deserialization. The setter stores the reference it is
     * given without copying.
     */
    private com.obvivio.aisprivate.Table[] table;

    public ArrayOfTable() {
    }

    public com.obvivio.aisprivate.Table[] getTable() {
        return table;
    }

    public void setTable(com.obvivio.aisprivate.Table[] table) {
        this.table = table;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfTable.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfTable"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("table");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Table"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Table"));
        // minOccurs 0 means the list may be missing from a message entirely, so code reading
        // getTable has to allow for null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

/*
 * Holds a list of SQLForeignKey values as one array and describes it to Axis, so the list travels
 * as a sequence of repeated SQLForeignKey elements in the service namespace. The static block
 * builds the type description once, when the class loads, and getTypeDesc hands it to the
 * serializer.
 */
package com.obvivio.aisprivate;

/**
 * Wrapper of the foreign keys of a table.
 */
public class ArrayOfSQLForeignKey  implements java.io.Serializable {
    /**
     * Null until it is set. The setter keeps the caller's array itself, not a copy, so later
     * changes to that array show through here.
     */
    private com.obvivio.aisprivate.SQLForeignKey[] SQLForeignKey;

    public ArrayOfSQLForeignKey() {
    }

    public com.obvivio.aisprivate.SQLForeignKey[] getSQLForeignKey() {
        return SQLForeignKey;
    }

    public void setSQLForeignKey(com.obvivio.aisprivate.SQLForeignKey[] SQLForeignKey) {
        this.SQLForeignKey = SQLForeignKey;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSQLForeignKey.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLForeignKey"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("SQLForeignKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLForeignKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLForeignKey"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

package com.obvivio.aisprivate;

/**
 * Wrapper of a list of SQL column descriptions.
 */
public class ArrayOfSQLColumn  implements java.io.Serializable {
    private com.obvivio.aisprivate.SQLColumn[] SQLColumn;

    public ArrayOfSQLColumn() {
    }

    public ArrayOfSQLColumn(
           com.obvivio.aisprivate.SQLColumn[] SQLColumn) {
           this.SQLColumn = SQLColumn;
    }

    public com.obvivio.aisprivate.SQLColumn[] getSQLColumn() {
        return SQLColumn;
    }

    public void setSQLColumn(com.obvivio.aisprivate.SQLColumn[] SQLColumn) {
        this.SQLColumn = SQLColumn;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSQLColumn.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLColumn"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("SQLColumn");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLColumn"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLColumn"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

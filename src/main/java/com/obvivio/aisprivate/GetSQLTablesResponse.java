/*
 * Reply bean for Apache Axis holding nested string lists as one ArrayOfArrayOfString, mapped to
 * the GetSQLTablesResponse element. The static block registers this single field, which Axis reads
 * through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * The table descriptions of a connection, one list per table.
 */
public class GetSQLTablesResponse  implements java.io.Serializable {
    /**
     * The element is optional, so this field stays null when the reply has no TableList element.
     * Callers should check before reading the lists.
     */
    private com.obvivio.aisprivate.ArrayOfArrayOfString tableList;

    public GetSQLTablesResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfArrayOfString getTableList() {
        return tableList;
    }

    public void setTableList(com.obvivio.aisprivate.ArrayOfArrayOfString tableList) {
        this.tableList = tableList;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTablesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetSQLTablesResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tableList");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "TableList"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}

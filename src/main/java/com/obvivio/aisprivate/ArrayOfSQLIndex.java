/*
 * Carries a list of SQLIndex values as a single array, with a static Axis type description that
 * maps each entry to one repeated SQLIndex element of the service namespace.
 */
package com.obvivio.aisprivate;

/**
 * Wrapper of the indexes of a table.
 */
public class ArrayOfSQLIndex  implements java.io.Serializable {
    private com.obvivio.aisprivate.SQLIndex[] SQLIndex;

    public ArrayOfSQLIndex() {
    }

    public com.obvivio.aisprivate.SQLIndex[] getSQLIndex() {
        return SQLIndex;
    }

    public void setSQLIndex(com.obvivio.aisprivate.SQLIndex[] SQLIndex) {
        this.SQLIndex = SQLIndex;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSQLIndex.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLIndex"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("SQLIndex");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLIndex"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLIndex"));
        // minOccurs 0 with an unbounded maximum lets the element repeat any number of times, zero
        // included. A message with no entries may leave the array null, so check for null before
        // reading its length.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
